/*
 * A plain event that carries an integer type and a string target.
 */
package message;

public class EventMessage {
    public int type;
    public String target;

    public void setTarget(String target) {
        this.target = target;
    }
}
