package nn.util;

import java.util.ArrayList;
import java.util.List;

public class webParams {
    List<webParam> mItems = new ArrayList<webParam>();

    public void add(webParam p) {
        mItems.add(p);
    }
}
