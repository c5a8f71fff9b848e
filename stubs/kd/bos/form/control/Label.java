/*
 * Stand-in for the platform's label control: keeps the text set on it.
 */
package kd.bos.form.control;

public class Label {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
