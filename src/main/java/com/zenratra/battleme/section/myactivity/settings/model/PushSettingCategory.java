/*
 * Models push setting entries as three immutable value types under an abstract base. Info carries
 * a name, description and icon resource; Item carries an id and name; Toggle carries a name, an
 * optional description and a checked flag. Each type compares, hashes and prints by all of its
 * fields, so instances with equal field values are interchangeable in lists and maps. Only Item is
 * Parcelable, which lets it travel in a Bundle as a fragment argument, and its write order and
 * read order must stay in step.
 */
package com.zenratra.battleme.section.myactivity.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PushSettingCategory {
    public PushSettingCategory() {
    }

    /**
     * Takes a marker argument that is ignored and only delegates to the no-argument constructor;
     * each subclass calls this form with null.
     */
    public PushSettingCategory(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Info extends PushSettingCategory {
        public final String name;
        public final String description;
        public final int iconRes;

        /**
         * Throws if name or description is null; iconRes is stored unchecked, so any int is
         * accepted.
         */
        public Info(String name, String description, int iconRes) {
            super((DefaultConstructorMarker)null);
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(description, "description");
            this.name = name;
            this.description = description;
            this.iconRes = iconRes;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Info) {
                    Info info = (Info)other;
                    // Equal only when name, description and iconRes all match; areEqual compares
                    // the strings null-safely.
                    if (Intrinsics.areEqual(this.name, info.name) && Intrinsics.areEqual(this.description, info.description) && this.iconRes == info.iconRes) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public final String getDescription() {
            return this.description;
        }

        public final int getIconRes() {
            return this.iconRes;
        }

        public final String getName() {
            return this.name;
        }

        /**
         * Combines the fields in declaration order with multiplier 31 and counts a null string as
         * 0. For name "a", description "b" and iconRes 5 the result is (97*31+98)*31+5 = 96260.
         */
        @Override
        public int hashCode() {
            String value = this.name;
            int descriptionHash = 0;
            int nameHash;
            if (value != null) {
                nameHash = value.hashCode();
            } else {
                nameHash = 0;
            }

            value = this.description;
            if (value != null) {
                descriptionHash = value.hashCode();
            }

            return (nameHash * 31 + descriptionHash) * 31 + this.iconRes;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("Info(name=");
            builder.append(this.name);
            builder.append(", description=");
            builder.append(this.description);
            builder.append(", iconRes=");
            builder.append(this.iconRes);
            builder.append(")");
            return builder.toString();
        }
    }

    /**
     * Identifies a category by itemId and name. It is the only variant that can be written to a
     * Parcel, so it can be passed as a Bundle value.
     */
    public static final class Item extends PushSettingCategory implements Parcelable {
        /**
         * Static creator that Android requires to rebuild Item instances from a Parcel.
         */
        public static final Parcelable.Creator<Item> CREATOR = new Item.ItemCreator();
        public final int itemId;
        public final String name;

        public Item(int itemId, String name) {
            super((DefaultConstructorMarker)null);
            Intrinsics.checkNotNullParameter(name, "name");
            this.itemId = itemId;
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Item) {
                    Item item = (Item)other;
                    if (this.itemId == item.itemId && Intrinsics.areEqual(this.name, item.name)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public final int getItemId() {
            return this.itemId;
        }

        public final String getName() {
            return this.name;
        }

        /**
         * Computes itemId*31 plus the name hash, and overflow wraps as int arithmetic does. For
         * itemId 2 and name "a" the result is 62+97 = 159.
         */
        @Override
        public int hashCode() {
            int idHash = this.itemId * 31;
            String value = this.name;
            int nameHash;
            if (value != null) {
                nameHash = value.hashCode();
            } else {
                nameHash = 0;
            }

            return idHash + nameHash;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("Item(id=");
            builder.append(this.itemId);
            builder.append(", name=");
            builder.append(this.name);
            builder.append(")");
            return builder.toString();
        }

        /**
         * Writes the id first and then the name. createFromParcel reads them back in that same
         * order, so reordering either side corrupts the restored Item.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeInt(this.itemId);
            parcel.writeString(this.name);
        }

        public static final class ItemCreator implements Parcelable.Creator<Item> {
            @Override
            public final Item createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // If the parcel yields a null name, the constructor's null check throws.
                return new Item(in.readInt(), in.readString());
            }

            @Override
            public final Item[] newArray(int size) {
                return new Item[size];
            }
        }
    }

    /**
     * Holds a switch entry: name is required, description may be null, and checked records the
     * on/off state.
     */
    public static final class Toggle extends PushSettingCategory {
        public final String name;
        public final String description;
        public final boolean checked;

        public Toggle(String name, String description, boolean checked) {
            super((DefaultConstructorMarker)null);
            Intrinsics.checkNotNullParameter(name, "name");
            this.name = name;
            this.description = description;
            this.checked = checked;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Toggle) {
                    Toggle toggle = (Toggle)other;
                    if (Intrinsics.areEqual(this.name, toggle.name) && Intrinsics.areEqual(this.description, toggle.description) && this.checked == toggle.checked) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public final String getDescription() {
            return this.description;
        }

        public final String getName() {
            return this.name;
        }

        /**
         * Uses the same 31-based mix as Info, with the checked flag counted as 1 or 0. For name
         * "a", a null description and checked true the result is (97*31+0)*31+1 = 93218.
         */
        @Override
        public int hashCode() {
            String value = this.name;
            int descriptionHash = 0;
            int nameHash;
            if (value != null) {
                nameHash = value.hashCode();
            } else {
                nameHash = 0;
            }

            value = this.description;
            if (value != null) {
                descriptionHash = value.hashCode();
            }

            int checkedValue = this.checked ? 1 : 0;
            int checkedHash = checkedValue;
            if (checkedValue != 0) {
                checkedHash = 1;
            }

            return (nameHash * 31 + descriptionHash) * 31 + checkedHash;
        }

        public final boolean isChecked() {
            return this.checked;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("Toggle(name=");
            builder.append(this.name);
            builder.append(", description=");
            builder.append(this.description);
            builder.append(", isChecked=");
            builder.append(this.checked);
            builder.append(")");
            return builder.toString();
        }
    }
}
