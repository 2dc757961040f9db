/*
 * Lets a crew page ask the crew screen to show the crew and some sections again. Both default
 * methods route into updateSections.
 */
package unnamed;

import com.zenratra.battleme.v2.model.crew.CrewSection;

/**
 * The crew screen, as its section pages see it: a page that changed the crew asks for the crew
 * and the given sections to be shown again.
 */
public interface CrewSectionListener {
    void updateSections(CrewSection... sections);

    /** A page asks for the crew and [section] (when given) to be shown again. */
    default void selectSection(CrewSection section) {
        // A section typed as one value is wrapped by Java into a one-element array, so a null
        // section arrives as [null], not as an empty array.
        updateSections(section);
    }

    /** The crew's members changed (one was removed, or a request accepted). */
    default void onMembersChanged() {
        updateSections(CrewSection.MEMBERS);
    }
}
