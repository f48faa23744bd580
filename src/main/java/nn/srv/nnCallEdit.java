/*
 * Message with no payload of its own and no @Root annotation, set apart only by dataType 57.
 */
package nn.srv;

public class nnCallEdit extends nnData {

    public nnCallEdit() {
        dataType = 57;
    }
}
