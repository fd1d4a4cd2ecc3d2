/*
 * Shared poll constants: the two poll type values, the question length limit, request codes,
 * filter ids and string keys. It also has a helper that decodes a byte array into a Bitmap.
 */
package com.talrimex.android.indonesia.poll;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PollConstant {

    /**
     * PollEditActivity treats TYPE_1 as the two-image layout and any other value as the
     * single-image one.
     */
    public static final int TYPE_1 = 0;
    public static final int TYPE_2 = 1;
    /**
     * The editor's counter shows this limit minus the current text length, so 12 typed characters
     * leave 38.
     */
    public static final int QUESTION_MAX_LENGTH = 50;
    /**
     * PollEditActivity opens the preview with this request code; a RESULT_OK reply under it
     * finishes the editor.
     */
    public static final int POLL_REQUEST_CODE = 10;

    public static final String ANSWER = "answer";
    public static final String POLL_TYPE = "poll_type";

    public static final String PAGE = "page";
    public static final String FILTER = "filter";
    public static final int FILTER_MY_POLLS = 1;
    public static final int FILTER_MOST_POPULAR = 2;
    public static final int FILTER_ANSWERED = 3;
    public static final int FILTER_MOST_RECENT = 4;

    public static final String REACH_TOP = "reach_top";
    public static final String QUESTION_TEXT = "question_text";
    public static final String IMAGE_SRC = "image_src";
    public static final String TYPE_TWO_IMAGES = "images";
    public static final String TYPE_ONE_IMAGE = "word";
    public static final String ID = "id";
    public static final String SSO = "sso";
    public static final String SHARE_IMAGE = "share_image";
    public static final String POLL_NAME = "poll_name";
    public static final String SEARCH_KEY_WORDS = "search_key_words";
    public static final String PHOTO_1 = "photo_1";
    public static final String PHOTO_2 = "photo_2";
    public static final String PHOTO = "photo";

    public static final String PHOTO_DEFAULT = "photo_default";
    public static final String POLL_TITLE = "poll_title";
    public static final String PADDING = "padding";

    public static final String IMAGE_FIRST = "image_first";
    public static final String IMAGE_SECOND = "image_second";

    public static Bitmap getBitmapFromBytes(byte[] bytes) {
        // Null input gives null; otherwise the result is whatever BitmapFactory.decodeByteArray
        // yields over the whole array, which is null when the bytes cannot be decoded.
        if (bytes == null) {
            return null;
        } else {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

}
