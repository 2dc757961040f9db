/*
 * Lets the spinner show readable labels while its items stay the raw type keys; the closed view
 * and each dropdown row get the same label.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import java.util.Locale

/**
 * The mail form's spinner of support ticket types: each type is shown as its label (the string
 * resource support_type_<type>, else the type itself).
 */
class RequestTypeAdapter(context: Context?, private val types: List<String>) :
    ArrayAdapter<String>(context ?: ResourceHelper.context, android.R.layout.simple_spinner_item, types) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getDropDownView(position, convertView, parent), position)

    private fun label(view: View, position: Int): View {
        val type = types.getOrNull(position) ?: return view
        // The string is found by name at runtime: type "Billing" looks up support_type_billing,
        // and 0 means there is no such string, so the raw type is shown. Views are recycled, so
        // the text is set on every call.
        val res = context.resources.getIdentifier("support_type_" + type.lowercase(Locale.US), "string", context.packageName)
        (view as? TextView)?.text = if (res != 0) context.getString(res) else type
        return view
    }
}
