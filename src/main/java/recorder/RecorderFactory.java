/*
 * Builds a new MediaRecorder through one static method that passes the caller's Context.
 */
package recorder;

import android.content.Context;
import android.media.MediaRecorder;

public abstract class RecorderFactory {


    public static MediaRecorder createRecorder(Context context){
        return new MediaRecorder(context);
    }
}
