/*
 * Turns scanned QR text in a vCard-like comma format into a key and a note, and reports the result
 * through a Callback set earlier with setCallback. Each call to parse runs synchronously and calls
 * exactly one of onSuccess or onFailed. With no callback set, the result is dropped.
 */
package tw.ralsaren.qrpoint.util;

import android.text.TextUtils;

public class PointQrParser {

    Callback callback;

    public void setCallback(Callback c) {
        this.callback = c;
    }

    private void onSuccess(PointOfParser data) {
        if (this.callback != null) {
            this.callback.onSuccess(data);
        }
    }

    private void onFailed(String error) {
        if (this.callback != null) {
            this.callback.onFailed(error);
        }
    }

    public void parse(String parseData) {
        if(TextUtils.isEmpty(parseData)) {
            this.onFailed("無效的QR Code");
        }
        else {
                // fields are separated by ",," and each field is "NAME:value"
                if (parseData.startsWith("BEGIN:VCARD")) {
                    String[] parseDatas = parseData.split(",,");
                    PointOfParser data = new PointOfParser();
                    for (String parse : parseDatas) {
                        if (parse.startsWith("BEGIN:VCARD"))
                            continue;

                        if (parse.startsWith("END:VCARD"))
                            break;

                        // Only the part between the first and second colon is kept, so "NOTE:a:b"
                        // gives "a". "KEY:" splits into a single element and is ignored, and a
                        // repeated KEY or NOTE overwrites the earlier value.
                        String[] splitparse = parse.split(":");
                        if(splitparse.length > 1) {
                            if ("KEY".equals(splitparse[0])) {
                                data.key = splitparse[1];
                            }
                            else if ("NOTE".equals(splitparse[0])) {
                                data.note = splitparse[1];
                            }
                        }
                    }

                    // Reports success even when KEY or NOTE never appeared, leaving those fields
                    // null. For example, "BEGIN:VCARD,,KEY:abc,,END:VCARD" yields key "abc" and
                    // note null.
                    this.onSuccess(data);
                }
                else {
                    this.onFailed("無效的QR Code");
                }
        }

    }

    public static class PointOfParser {
        public String key;
        public String note;
    }

    public interface Callback {
        void onSuccess(PointOfParser data);
        void onFailed(String error);
    }
}
