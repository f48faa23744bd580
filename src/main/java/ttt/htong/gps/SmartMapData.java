/*
 * ViewModel shared by an activity and its fragments. It holds the selected order number, a list of
 * order numbers and the device position as LiveData.
 */
package ttt.htong.gps;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.naver.maps.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SmartMapData extends ViewModel {
    /**
     * Null until first set; clearCalls sets 0, which observers treat as no selection.
     */
    private MutableLiveData<Integer> mCurrent = new MutableLiveData<>();
    private MutableLiveData<List<Integer>> mCalls = new MutableLiveData<>();
    private MutableLiveData<LatLng> mMyPos = new MutableLiveData<>();

    public SmartMapData() {
        mCalls.setValue(new ArrayList<Integer>());
    }

    public MutableLiveData<Integer> getCurrent() {
        return mCurrent;
    }

    public boolean isCurrent(int seq) {
        Integer value = mCurrent.getValue();
        return value != null && value.intValue() == seq;
    }

    public MutableLiveData<List<Integer>> getCalls() {
        return mCalls;
    }

    /**
     * Removes the first match in place and republishes the same list so observers fire; an absent
     * value, null or empty list changes nothing.
     */
    public void removeCall(int seq)  {
        List<Integer> l = mCalls.getValue();
        if ( l == null  || l.size() <= 0) return;
        for (int i = 0; i < l.size(); i++) {
            int v = l.get(i);
            if ( v == seq) {
                l.remove(i);
                mCalls.setValue(l);
                return;
            }
        }
    }

    /**
     * Empties the list, republishes it and resets the selection to 0.
     */
    public void clearCalls() {
        List<Integer> l = mCalls.getValue();
        l.clear();
        mCalls.setValue(l);
        mCurrent.setValue(0);
    }

    public MutableLiveData<LatLng> getMyPos() {
        return mMyPos;
    }
}
