package actions;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A form or filter field's "callback": the path to post to when the field changes (call) and the
 * fields it fills. Also imported as action. and app.actions.
 */
public class CallAction implements Serializable {
    private String call;
    private ArrayList<String> fields = new ArrayList<>();

    public String getCall() {
        return call;
    }

    public void setCall(String call) {
        this.call = call;
    }

    public void setFields(ArrayList<String> fields) {
        this.fields = fields;
    }
}
