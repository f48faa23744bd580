/*
 * Runs a background thread that checks queued new-order data once per second and raises a
 * new-order alarm when an order becomes showable or its delay has passed. Other threads feed the
 * queue through push, which first drops queued entries for the same order sequence, and shrink it
 * through removeAssign and clear. All queue access happens in synchronized methods, so the polling
 * thread and callers share this object's lock. An alarm posts a notification unless hidden, plays
 * the new-order sound and sends MSG_NEW_UP to the service handler.
 */
package ttt.htong.service;

import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import nn.srv.Ord;
import nn.srv.nrData;
import nn.srv.nrNew;
import nn.srv.nrOrdList;
import nn.srv.nrStateChange;
import nn.util.logUtil;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Alarm;
import ttt.htong.gs.Global;
import ttt.htong.gs.alarmType;

public class CallAlarm extends Thread
{
	/**
	 * Set by close from another thread and read by the loop on each pass, hence volatile.
	 */
	private volatile boolean	mStop = false;
	
	private Context				mCtx  = null;
	private ServiceHandler		mSVH  = null;
	
	/**
	 * Pending nrNew (type 11) and nrOrdList (type 100) entries; guarded by this object's lock.
	 */
	private ArrayList<nrData>	mOrds = new ArrayList<>();
	
	public CallAlarm(Context ctx, ServiceHandler handler)
	{
		super("DelayCall");
		mCtx = ctx;
		mSVH = handler;
	}
	
	/**
	 * Exceptions from a check are logged and the loop carries on, so one bad entry does not stop
	 * the thread; the one-second sleep limits how often alarms can fire.
	 */
	@Override
	public void run()
	{
		while (mStop == false)
		{
			try
			{
				checkAlarm();
			}
			catch (Exception e)
			{
				Log.e("", "", e);
				logUtil.w(e);
			}
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
				Log.e("", "", e);
				logUtil.w(e);
			}
		}
	}

	/**
	 * Only sets the flag; the thread exits once the current check and sleep finish, within about a
	 * second.
	 */
	public void close()
	{
		mStop = true;
	}

	/**
	 * Skips the whole pass when a positive penalty limit is exceeded, for example a limit of 3
	 * with 4 new orders, and leaves the queue intact for the next second; a limit of 0 turns this
	 * check off.
	 */
	private synchronized void checkAlarm() throws Exception
	{
		boolean isAlarm = false;
		Ord notiOrd = null;
		if (mOrds.size() > 0)
		{
			int newOrdCount = Global.Data.realNewOrdCount();
			int penaltyShow = Global.CrCfg.Penalty.getCallShow();
			
			if (penaltyShow > 0 && newOrdCount > penaltyShow)
			{
				return;
			}

			Iterator<nrData> itor = mOrds.iterator();
			while (itor.hasNext())
			{
				nrData it = itor.next();
				
				switch (it.dataType)
				{
					// A single new order alarms only once it is showable, and is then dequeued;
					// one that is not yet showable stays for later passes. This case never sets
					// notiOrd, so the generic text is shown unless a list supplies an order.
					case 11:
						nrNew	newOrd = (nrNew)it;
						Ord tmpOrd = newOrd.get();
						boolean isShowable = Global.Data.isNewOrdShowableBySeq(tmpOrd.nSEQ);
						Log.d("", "Check in call alarm. " + isAlarm);
						if (isShowable)
						{
							itor.remove();
							Log.d("", "Showable new order exists in call alarm");
						}
						else
						{
							Log.d("", "No showable new order in call alarm");
						}
						if (isShowable)
						{
							isAlarm = true;
						}
						break;

					case 100:
						nrOrdList list = (nrOrdList)it;
						Ord one = checkAlarmFromList(list);
						// Overwritten by every list checked, so the last list in the queue decides
						// the notification text, even when that list returns null.
						notiOrd = one;
						if (one != null)
						{
							isAlarm = true;
						}
						// checkAlarmFromList sets mItems to null once every order in the list has
						// been removed, which drops the list here.
						if (list.mItems == null)
						{
							itor.remove();
						}
						break;
				}
			}
		}

		if (isAlarm)
		{
			// When the office hides new-call notifications, only the notification is skipped; the
			// sound and MSG_NEW_UP still go out.
			if (Global.OfcCfg.HideNotiNewCall == false)
			{
				Resources res = mCtx.getResources();
				NotiManager notiMgr = new NotiManager(mCtx, res.getString(R.string.app_name));
				
				if (notiOrd != null)
				{
					notiMgr.show(501, notiOrd.FROM + " -> " + notiOrd.TO);
				}
				else
				{
					notiMgr.show(501, "신규 오더가 있습니다.");
				}
			}
			Alarm.play(mCtx, alarmType.newOrder);
			Message msg = Message.obtain(null, ServiceHandler.MSG_NEW_UP, 0, 0, null);
			mSVH.send(msg);
		}
	}

	private synchronized void checkAlarm_old() throws Exception
	{
		boolean isAlarm = false;
		Ord notiOrd = null;
		if (mOrds.size() > 0)
		{
			int newOrdCount = Global.Data.realNewOrdCount();
			int penaltyShow = Global.CrCfg.Penalty.getCallShow();
						
			if (penaltyShow > 0 && newOrdCount > penaltyShow)
			{
				return;
			}

			Iterator<nrData> itor = mOrds.iterator();
			while (itor.hasNext())
			{
				nrData it = itor.next();

				switch (it.dataType)
				{
					case 11:
						nrNew newOrd = (nrNew) it;
						Ord tmpOrd = newOrd.get();
						notiOrd = tmpOrd;
						int elpMiliSecond = Global.util.timeDiff(tmpOrd.REG);
						if (elpMiliSecond >= Global.CrCfg.Penalty.CallDelay)
						{
							isAlarm = true;
						}
						Log.d("", "Check(1) in call alarm. " + isAlarm + " , delay: " + Global.CrCfg.Penalty.CallDelay + " , elapsed: " + elpMiliSecond + " , ord: " + tmpOrd.nSEQ);
						boolean isOtherOfc = Global.Login.OfcSeq != null && !Global.Login.OfcSeq.equals(tmpOrd.mOfcSeq);
						int ptDelay = Global.CrCfg.Penalty.PtCallDelays.getDelay(tmpOrd.mOfcSeq);
						
						if (isOtherOfc && ptDelay > 0 && isAlarm == true)
						{
							isAlarm = elpMiliSecond >= ptDelay;
						}
						Log.d("", "Check(2) in call alarm. " + isAlarm );
						boolean isShowable = Global.Data.isNewOrdShowableBySeq(tmpOrd.nSEQ);
						isAlarm = isShowable;
						Log.d("", "Check(3) in call alarm. " + isAlarm );
						if (isShowable)
						{
							itor.remove();
							Log.d("", "Showable new order exists in call alarm");
						}
						else
						{
							Log.d("", "No showable new order in call alarm");
						}						
						break;

					case 100:
						nrOrdList list = (nrOrdList) it;
						Ord one = checkAlarmFromList(list);
						notiOrd = one;
						if (one != null)
						{
							isAlarm = true;
						}
						if (list.mItems == null)
						{
							itor.remove();
						}
						break;
				}
			}
		}

		if (isAlarm)
		{
			if (Global.OfcCfg.HideNotiNewCall == false)
			{
				Resources res = mCtx.getResources();
				NotiManager notiMgr = new NotiManager(mCtx, res.getString(R.string.app_name));
				
				if (notiOrd != null)
				{
					notiMgr.show(501, notiOrd.FROM + " -> " + notiOrd.TO);
				}
				else
				{
					notiMgr.show(501,"신규 오더가 있습니다.");
				}
			}
			Alarm.play(mCtx, alarmType.newOrder);
			Message msg = Message.obtain(null, ServiceHandler.MSG_NEW_UP, 0, 0, null);
			mSVH.send(msg);
		}
	}

	/**
	 * Works on a copy of the orders. An order counts when it is past CallDelay (and also past its
	 * PtCallDelays delay if it belongs to another office and that delay is positive), or when it
	 * is showable. Showable orders are removed, and the rest are written back to mItems, or null
	 * if none remain. Returns the last counted order, or null. Example: CallDelay 5000,
	 * another-office delay 8000, 6000 ms elapsed and not showable: nothing counts and the order
	 * stays.
	 */
	private Ord checkAlarmFromList(nrOrdList list)
	{
		boolean isSet = false;
		Ord check = null;
		Ord[] ords = list.get();
		
		if (ords != null)
		{
			List<Ord> ordList = new ArrayList<>(Arrays.asList(ords));
			Iterator<Ord> itor = ordList.iterator();
			while (itor.hasNext())
			{
				Ord one = itor.next();
				if (one != null)
				{
					int elpMiliSecond = Global.util.timeDiff(one.REG);
					boolean isOtherOfc = Global.Login.OfcSeq != null && !Global.Login.OfcSeq.equals(one.mOfcSeq);
					int ptDelay = Global.CrCfg.Penalty.PtCallDelays.getDelay(one.mOfcSeq);
					// An order not yet due leaves the one found before it in place.
					if (elpMiliSecond >= Global.CrCfg.Penalty.CallDelay && !(isOtherOfc && ptDelay > 0 && elpMiliSecond < ptDelay))
					{
						check = one;
						isSet = true;
					}
					boolean isShowable = Global.Data.isNewOrdShowableBySeq(one.nSEQ);
					if (isShowable == true)
					{
						check = one;
						isSet = true;
					}
					// Only showable orders leave the list; an order that is merely due counts
					// again on later passes.
					if (isShowable == true)
					{
						itor.remove();
					}
				}
			}

			if (ordList.size() > 0)
			{
				list.mItems = ordList.toArray(new Ord[ordList.size()]);
			}
			else
			{
				list.mItems = null;
			}
		}

		if (isSet == true)
			return check;

		return null;
	}

	public synchronized void clear()
	{
		mOrds.clear();
	}

	/**
	 * Removes queued entries for the same order before queuing. A new order (type 11) replaces any
	 * queued copy. A cancel-type state change (type 17) only removes entries and queues nothing.
	 * Other types are ignored.
	 */
	public synchronized void push(nrData item)
	{
		checkDuplicated: /* 중복된 오더는 먼저 제거한다 */
		{
			boolean isNew = false;
			switch (item.dataType)
			{
				case 17:
					nrStateChange stChg = (nrStateChange)item;
					switch (stChg.mReason)
					{
						case cancel:
						case cancelLocal:
						case cancelStore:
							checkDuplicate(stChg.mOrdSeq);
							break;
						default:
							break;					
					}
					break;
				case 11:
					nrNew tmpNewOrd = (nrNew) item;
					checkDuplicate(tmpNewOrd.get().nSEQ);
					isNew = true;
					break;

				case 100:
					nrData    copyData = item;
					nrOrdList tmpOrdList = (nrOrdList) item;
					Ord[]     ords = tmpOrdList.get();
					if (ords != null)
					{
						// Queues a new nrOrdList built from the orders instead of the pushed
						// object; it is added after the duplicate pass, so that pass cannot strip
						// the incoming orders.
						nrOrdList newCopy = new nrOrdList(new ArrayList<Ord>(Arrays.asList(ords)), copyData.dataType);
						for (Ord one : ords)
						{
							int seq = one.nSEQ;
							checkDuplicate(seq);
						}
						mOrds.add(newCopy);
					}
					break;

				default:
					break;
			}
			
			if (isNew)
			{
				mOrds.add(item);
			}
		}
		Log.i("CallAlarm", "Data size is " + mOrds.size());
	}

	/**
	 * Runs only inside push, under its lock. Removes every queued single order with this sequence
	 * and one matching order from each queued list, and drops any list that ends up empty.
	 */
	private void checkDuplicate(int mnordSeq)
	{
		if (mOrds.size() > 0)
		{
			Iterator<nrData> objs = mOrds.iterator();
			while (objs.hasNext())
			{
				nrData obj = objs.next();

				switch (obj.dataType)
				{
					case 100:
						nrOrdList tmpOrdList = (nrOrdList) obj;
						checkStoredList(mnordSeq, tmpOrdList);
						if (tmpOrdList.mItems == null)
						{
							objs.remove();
						}
						break;

					case 11:
						nrNew tmpNewOrd = (nrNew) obj;
						Ord ord = tmpNewOrd.get();						
						if (ord.nSEQ == mnordSeq)
						{
							objs.remove();
						}
						break;
				}
			}
		}
	}

	/**
	 * Searches from the end and removes only the last order with this sequence; for example,
	 * sequences 7,9,7 with seq 7 give 7,9. A list left with no orders gets null, and null or empty
	 * mItems are left as they are.
	 */
	private void checkStoredList(int seq, nrOrdList ordList)
	{
		try
		{
			if (ordList.mItems != null && ordList.mItems.length > 0)
			{
				List<Ord>	ordSet = new ArrayList<>(Arrays.asList(ordList.mItems));
				
				for (int ordIdx = ordList.mItems.length - 1; ordIdx >= 0; --ordIdx)
				{
					Ord	one = ordList.mItems[ordIdx];
					if (seq == one.nSEQ)
					{
						ordSet.remove(ordIdx);
						break;
					}
				}

				if (ordSet.size() > 0)
				{
					ordList.mItems = ordSet.toArray(new Ord[ordSet.size()]);
				}
				else
				{
					ordList.mItems = null;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("CallAlarm", "", e);
			logUtil.w(e);
		}
	}

	private void checkStoredList(Ord order, nrOrdList ordList)
	{
		checkStoredList(order.nSEQ, ordList);
	}

	/**
	 * Does nothing when AsAlarmInDelay is set, so queued entries for assigned orders stay.
	 * Otherwise it drops single entries with this sequence and removes the sequence from queued
	 * lists, deleting a list whose only order matched.
	 */
	public synchronized void removeAssign(int ordSeq)
	{
		try
		{
			// 설정에 따라 지연콜 알람 제거하지 않고 처리
			if(Global.CrCfg.AsAlarmInDelay)
				return;
			
			if( mOrds == null || mOrds.size() > 0)
			{
				Iterator<nrData> objs = mOrds.iterator();
				while (objs.hasNext())
				{
					nrData obj = objs.next();
					
					switch (obj.dataType)
					{
						case 100:
							nrOrdList tmpOrdList = (nrOrdList) obj;
							if (tmpOrdList.mItems == null || tmpOrdList.mItems.length <= 0)
								break;
								
							boolean isFind = false;

							for (int orgIdx = 0; orgIdx < tmpOrdList.mItems.length; ++orgIdx)
							{
								if (tmpOrdList.mItems[orgIdx].nSEQ == ordSeq)
								{
									isFind = true;
									break;
								}
							}

							// With more than one order the array is rebuilt one slot shorter,
							// skipping null and matching entries.
							if (isFind == true && tmpOrdList.mItems.length > 1)
							{
								Ord[] copyItem = tmpOrdList.mItems;							
								tmpOrdList.mItems = new Ord[tmpOrdList.mItems.length - 1];

								int newIdx = 0;
								
								for (int oldIdx = 0; oldIdx < copyItem.length; ++oldIdx)
								{
									if( copyItem[oldIdx] == null )
										continue;
									
									if (copyItem[oldIdx].nSEQ == ordSeq)
										continue;
									
									tmpOrdList.mItems[newIdx] = copyItem[oldIdx];
									++newIdx;
								}
							}
							else if (isFind == true)
							{
								// 1개 남았는데 찾았다면 새로 지워질 목록은 0이다. 삭제
								objs.remove();
							}
							break;
	
						case 11:
							nrNew tmpNewOrd = (nrNew) obj;
							Ord ord = tmpNewOrd.get();
							if (ord.nSEQ == ordSeq)
							{
								objs.remove();
							}
							break;
	
						default:
							break;
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e("CallAlarm", "", e);
			logUtil.w(e);
		}
	}
}
