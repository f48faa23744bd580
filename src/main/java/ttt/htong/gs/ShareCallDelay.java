/*
 * Map from office id to call delay. getDelay returns 0 for a null id, the stored delay for a known
 * id, and the configured penalty delay otherwise. hasDelay is true when any stored delay is
 * positive or the penalty delay is positive.
 */
package ttt.htong.gs;

import java.util.HashMap;
import java.util.List;

import nn.srv.delayPair;

public class ShareCallDelay extends HashMap<String,Integer>{
	
	// 지연시간 
	public int getDelay(String ofcId) {
		// 기본값은 0
		if(ofcId!=null) {
			Integer res =  get(ofcId);
			if (res!=null)
				return res;
			else
				return Global.CrCfg.Penalty.PtCallDelay;
		}
		else {
			return 0;
		}
	}
	
	public void put(List<delayPair> data) 
	{
		if (data!=null&&data.size() > 0) {

			for(delayPair p : data) {
				// 지연시간 항목이면
				if (p.mOfc!=null) {
					put(p.mOfc, p.mDelay);
				}
			}
		}
	}
	
	// 지연항목중에 지연시간이 포함되었는가?
	public boolean hasDelay() {
		boolean has = false;

		if (size() > 0) {
			

			for(Integer i : this.values()) {
				if (i>0) 
				{
					has = true;
					break;
				}
			}
		}

		return	has || (Global.CrCfg.Penalty.PtCallDelay<=0 ? false : true);
	}

}
