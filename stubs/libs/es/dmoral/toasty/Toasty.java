// Stands in for Toasty: its info toast, as a platform Toast with the text.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        // withIcon is ignored and the toast is plain text, unlike Toasty, whose info toast has a
        // tinted background and an icon.
        return Toast.makeText(context, message, duration);
    }
}
