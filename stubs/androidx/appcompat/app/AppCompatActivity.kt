// Stand-in for androidx.appcompat (not served here): a plain platform activity.
package androidx.appcompat.app

/**
 * The real AppCompatActivity extends FragmentActivity and needs a Theme.AppCompat theme; this stub
 * needs neither.
 */
open class AppCompatActivity : android.app.Activity()
