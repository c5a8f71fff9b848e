/*
 * Stand-in for the platform's button control: known by its key.
 */
package kd.bos.form.control;

public class Button {

    private final String key;

    public Button(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
