/*
 * Base class for map overlays, with abstract show, hide and disappear, point and icon queries, and
 * a static registry of live objects kept per thread id. Every constructor adds the new object to
 * the list of the thread running it. The static queries read only the current thread's list, so
 * creation, removal and lookup must happen on the same thread to see each other. remove() drops
 * one object; removeAll() drops the thread's whole list.
 */
package ttt.htong.gps.naver;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.overlay.OverlayImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class naverObject {
	// 생성된 객체를 스레드별로 관리하고 반환함.
	private static ConcurrentHashMap<Long, List<naverObject>> mObjects = new ConcurrentHashMap<Long, List<naverObject>>();
	private Object mTag;
	private int mSeq;
	/**
	 * Random id for each instance, used by equals(naverObject) to match the object in remove().
	 */
	private UUID mUid = UUID.randomUUID();
	
	public abstract void show();
	public abstract void disappear();
	public abstract void setFocus(boolean focus);
	public abstract Collection<LatLng> getPoints();
	public abstract int getMarkerSize();
	public abstract OverlayImage getMarkerIcon();
	public abstract void hide();
	
	public void setTag(Object tag) { mTag = tag; }
	public void setSeq(int seq) { mSeq = seq; }
	public int getSeq() { return mSeq; }
	public Object getTag() { return mTag; } 
	
	public naverObject() {

		// Runs before any subclass field is set, so the object is listed even if the subclass
		// constructor later throws.
		List<naverObject> objects = mObjects.get(Thread.currentThread().getId());
		if(objects==null) {
			
			objects = new ArrayList<naverObject>();
			mObjects.put(Thread.currentThread().getId(), objects);
		}
		
		objects.add(this);
	}
	
	protected void remove() {
		
		List<naverObject> objects = mObjects.get(Thread.currentThread().getId());
		if(objects!=null) {
			
			Iterator<naverObject> it = objects.iterator();
			while(it.hasNext()) {
				
				naverObject o = it.next();
				if(o.equals(this)) {
					
					objects.remove(o);
					// Stops after the first match, so only one entry is removed.
					return;
				}
			}
		}
	}
	
	public boolean equals(naverObject o) {
		
		return mUid.equals(o.mUid);
	}
	
	public static List<naverObject> getNaverObjects() {
		
		List<naverObject> objects = mObjects.get( Thread.currentThread().getId());
		// Returns a copy, so callers can iterate or change it without altering the registry.
		List<naverObject> rt = new ArrayList<naverObject>();
		if(objects!=null) {			
			
			rt.addAll(objects);
		}
		
		return rt;
	}
	
	public static int maxPadding() {
		
		List<naverObject> objects = mObjects.get( Thread.currentThread().getId());
		int maxPadding = 0;
		if(objects!=null && objects.size()>0) {		
			
			// Finds the largest getMarkerSize() among all registered objects; gives 0 when the
			// thread has none.
			maxPadding = objects.get(0).getMarkerSize();
			for(int i=1; i<objects.size(); i++) {
				
				if(maxPadding < objects.get(i).getMarkerSize()) {
					
					maxPadding = objects.get(i).getMarkerSize();
				}
			}
		}
		
		return maxPadding;
	}
	
	public static naverObject getRoute(int seq) {
		
		List<naverObject> objects = mObjects.get(Thread.currentThread().getId());
		if(objects!=null && objects.size()>0) {
			
			for(naverObject obj : objects) {
				
				// Returns the first straightRoute with a matching seq, or null when none match;
				// seq is 0 until setSeq is called.
				if(obj instanceof straightRoute && obj.getSeq()==seq) {
					
					return obj;
				}
			}
		}
		
		return null;
	}
	
	public static List<naverObject> getAllRoutes() {
		
		List<naverObject> rt = new ArrayList<naverObject>();
		List<naverObject> objects = mObjects.get(Thread.currentThread().getId());
		if(objects!=null && objects.size()>0) {
			
			for(naverObject obj : objects) {
				
				if(obj instanceof straightRoute) {
					
					rt.add(obj);
				}
			}
		}
		
		return rt;
	}
	
	public static List<naverObject> getAllRoutes(straightRoute.lineState state) {
		
		List<naverObject> rt = new ArrayList<naverObject>();
		List<naverObject> objects = mObjects.get(Thread.currentThread().getId());
		if(objects!=null && objects.size()>0) {
			
			for(naverObject obj : objects) {
				
				if(obj instanceof straightRoute) {
					
					if(((straightRoute) obj).getState() == state)
					rt.add(obj);
				}
			}
		}
		
		return rt;
	}	
	
	public static void removeAll() { 
		
		// Drops the list without calling disappear(), so overlays already attached to the map stay
		// shown.
		if (mObjects.containsKey(Thread.currentThread().getId())) {

			mObjects.remove(Thread.currentThread().getId());
		}
	}
}
