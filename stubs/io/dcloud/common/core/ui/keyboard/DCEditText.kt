// Stand-in for the host runtime's edit text (not served here): a plain platform EditText.
package io.dcloud.common.core.ui.keyboard

import android.content.Context

open class DCEditText(context: Context) : android.widget.EditText(context)
