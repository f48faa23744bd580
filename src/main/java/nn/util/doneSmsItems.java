/*
 * Simple XML wrapper that doneSms writes and reads to persist its message list. The element is
 * optional, so a file without it gives a null list and hasItems returns false.
 */
package nn.util;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
class doneSmsItems {
    @ElementList(required = false)
    private List<String> mItems;

    public doneSmsItems() { }

    public doneSmsItems(List<String> items) {
        mItems = items;
    }

    public List<String> getItems() {
        return mItems;
    }

    public boolean hasItems() {
        return (mItems != null && mItems.size() > 0);
    }

    public void set(List<String> items) {
        mItems = items;
    }
}
