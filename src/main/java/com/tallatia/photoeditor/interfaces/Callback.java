/*
 * Receives the outcome of FileUtil.saveImage, which calls exactly one of these per save.
 */
package com.tallatia.photoeditor.interfaces;

/**
 * Result of a save: the saved file's path, or a failure.
 */
public interface Callback {
    void onSuccess(String imagePath);

    void onFailed();
}
