/*
 * Stand-in for the image picker gun0912.tedbottompicker (not served by the package registries
 * here): a dialog that lists the pictures in the device's Pictures folder and hands the chosen
 * file's Uri to the listener. Only the members the app calls.
 */
package gun0912.tedbottompicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TedBottomPicker extends DialogFragment {

    private OnImageSelectedListener onImageSelectedListener;

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "TedBottomPicker");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<File> pictures = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    pictures.add(file);
                }
            }
        }
        Collections.sort(pictures);
        String[] names = new String[pictures.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = pictures.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("Choose a picture");
        if (names.length == 0) {
            builder.setMessage("No pictures on this device");
        }
        return builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onImageSelectedListener.onImageSelected(Uri.fromFile(pictures.get(which)));
            }
        }).create();
    }

    public static class Builder {

        private OnImageSelectedListener onImageSelectedListener;

        /**
         * This stub ignores the context; the library's builder keeps it to load the device's
         * images.
         */
        public Builder(Context context) {
        }

        public Builder setOnImageSelectedListener(OnImageSelectedListener onImageSelectedListener) {
            this.onImageSelectedListener = onImageSelectedListener;
            return this;
        }

        public TedBottomPicker create() {
            TedBottomPicker tedBottomPicker = new TedBottomPicker();
            tedBottomPicker.onImageSelectedListener = onImageSelectedListener;
            return tedBottomPicker;
        }
    }
}
