/*
 * Binds SelectableAdapter to IntOption items, adding no behavior of its own.
 */
package adapters

import android.content.Context
import app.options2.IntOption

class MultiAdapter(
    context: Context,
    values: ArrayList<IntOption>,
    listener: SelectableAdapter.OnItemSelectedListener<IntOption>?
) : SelectableAdapter<IntOption>(context, values, listener)
