package ttt.htong.gs;

import nn.srv.Ord;

//  전,후 데이타가 들어간다.

public class EditPair {
    /**
     * Both fields are public and set only by the constructor shown.
     */
    public Ord mLast;           //  리스트를 터치하였을 때의 오더
    public Ord mPrev;           //  리스트를 터치하지 않았을 때의 기본 오더

    public EditPair(Ord last, Ord prev) {
        mLast = last;
        mPrev = prev;
    }
}
