/*
 * Displays an image saved by the editor. onCreate decodes the file named by the imagePath extra
 * straight from disk, then sizes the ImageView to the width and height extras. WRAP_CONTENT is the
 * fallback when either extra is missing.
 */
package com.tallatia.photoeditor.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallatia.photoeditor.R;

/**
 * Shows the saved image, at the displayed size that FilteredImageActivity passes as width and
 * height.
 */
public class FullyEditedImage extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fully_edited_image);
        ImageView editedImage = findViewById(R.id.editedImage);
        // decodeFile returns null for a missing or undecodable path, which leaves the view empty
        // rather than throwing.
        editedImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath")));
        ViewGroup.LayoutParams params = editedImage.getLayoutParams();
        params.width = getIntent().getIntExtra("width", ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = getIntent().getIntExtra("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting the params back is what makes the view lay itself out again at the new size.
        editedImage.setLayoutParams(params);
    }
}
