/*
 * Drives a two-step phone verification through the app's API client. checkPhone asks the server to
 * send a validation message, then verifyCode submits the received code; each parses a JSON reply
 * with a "status" field and sets phoneChecked or codeChecked on "success". Results reach the view
 * as status numbers and text callbacks, and every view call is skipped when isAttached() is false.
 * A lazily built singleton also keeps per-field flags, an optional page name added to both
 * requests, and a ResultListener for passing a number onward.
 */
package app.verification;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.Callback;
import app.listener2.PhoneInputListener;
import mvp.BasePresenter;
import result.ResultListener;
import ro.cylavel.App;

public class PhoneVerificationPresenter extends BasePresenter<PhoneInputListener> {

    public static PhoneVerificationPresenter instance;
    public boolean phoneChecked;
    public boolean codeChecked;
    /**
     * Read by reportFieldValidity; replacePageFlags copies entries into this map rather than
     * keeping the caller's map.
     */
    public HashMap<String, Boolean> pageFlags = new HashMap<>();
    public ResultListener listener;
    /**
     * An empty value means no "page" argument is sent. setPage ignores null, so this field never
     * becomes null.
     */
    public String page = "";

    public static PhoneVerificationPresenter getInstance() {
        if (instance == null) {
            instance = new PhoneVerificationPresenter();
        }
        return instance;
    }

    public void replacePageFlags(HashMap<String, Boolean> pageFlags) {
        this.pageFlags.clear();
        if (pageFlags != null) {
            this.pageFlags.putAll(pageFlags);
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    public void verifyCode(String code, String number) {
        // A reply without a "status" key throws JSONException, which is only printed, so the view
        // gets no update; network failures are likewise only printed.
        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String status = object.getString("status");
                    String message = object.optString("message");

                    if (status.equals("success")) {
                        codeChecked = true;

                        // optString returns an empty string when the reply has no "number", so the
                        // input is then filled with an empty string.
                        String phoneNumber = object.optString("number");
                        PhoneVerificationPresenter.getInstance().fillPhoneNumber(phoneNumber);

                        if (isAttached()) {
                            getView().onStatusChanged(1);
                        }

                    } else {
                        if (isAttached()) {
                            // On a non-success status, the server's message (empty if absent) is
                            // passed to onPhoneNumberChanged.
                            getView().onStatusChanged(3);
                            getView().onPhoneNumberChanged(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();
            }
        };

        HashMap<String, String> args = new HashMap<>();
        args.put("check_code", code);
        args.put("check_phone", number);

        if (!page.isEmpty()) {
            args.put("page", page);
        }

        App.apiClient.validatePhone(args, callback);
    }

    public void reportFieldValidity(String field) {
        if (isAttached()) {
            // A field absent from the flags is treated like one flagged false and gives status 2;
            // only a field mapped to true gives 1.
            getView().onStatusChanged(pageFlags.containsKey(field) && pageFlags.get(field)
                    ? 1
                    : 2);
        }
    }

    /**
     * Does nothing until setListener has been called, and again after clearListener.
     */
    public void dispatchResult(String number) {
        if (listener != null) {
            listener.onResult(number);
        }
    }

    public void checkPhone(String number) {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String status = object.getString("status");
                    String message = object.optString("message", "");

                    if (status.equals("success")) {
                        phoneChecked = true;

                        if (isAttached()) {
                            getView().onStatusChanged(3);
                        }
                    } else {
                        if (isAttached()) {
                            getView().onValueChanged(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();
            }
        };

        HashMap<String, String> args = new HashMap<>();
        args.put("check_phone", number);
        if (!page.isEmpty()) {
            args.put("page", page);
        }

        App.apiClient.sendValidationMessage(args, callback);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setPage(String page) {
        if (page != null) {
            this.page = page;
        }
    }

    public void fillPhoneNumber(String number) {
        if (isAttached()) {
            getView().setPhoneNumberInInput(number);
        }
    }
}
