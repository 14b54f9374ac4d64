/*
 * Keeps an in-process set of broadcast receivers, each held by a weak reference and paired with an
 * IntentFilter, and delivers intents to those whose filter has the intent's action. sendBroadcast
 * calls every live match in map order, while sendOrderedBroadcast sorts the matches by filter
 * priority and stops at the first receiver that aborts. Every read or change of the map is
 * synchronized on the map itself, and receivers are always called with a null Context.
 */
package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ActionObservable {
    /**
     * Keys are compared by the WeakReference object, not its referent, so finding a receiver means
     * scanning the keys. References whose receiver was collected stay here until
     * unregisterBroadcastReceiver clears them.
     */
    protected final ArrayMap<WeakReference<ActionReceiver>, IntentFilter> mObservers = new ArrayMap<>();

    /**
     * Matches by identity of the referent; callers invoke it while holding the map lock.
     */
    private boolean  isRegistered(ActionReceiver observer) {
        boolean reval=false;
        for (WeakReference key:mObservers.keySet()) {
            if(key!=null&&key.get()==observer){
                reval=true;
                break;
            }
        }
        return reval;
    }

    /**
     * A null filter throws the same exception as a null observer. Registering the same receiver
     * twice throws IllegalStateException instead of replacing its filter.
     */
    public void registerBroadcastReceiver(ActionReceiver observer, IntentFilter filter) {
        if (observer == null||filter==null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized(mObservers) {
            if(isRegistered(observer)){
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            else{
                mObservers.put(new WeakReference<>(observer),filter);
            }

        }
    }

    public void sendBroadcast(Intent intent) {
        if(intent==null){
            throw new IllegalArgumentException(" intent 不能为null");
        }
        synchronized(mObservers) {
            for (WeakReference<ActionReceiver> actionReceiverWeakReference : mObservers.keySet()) {
                if (actionReceiverWeakReference != null && actionReceiverWeakReference.get() != null) {
                    IntentFilter filter = mObservers.get(actionReceiverWeakReference);
                    if (filter.hasAction(intent.getAction())) {
                        actionReceiverWeakReference.get().onReceive(null, intent);
                    }
                }
            }
        }
    }

    /**
     * Delivers the intent to matching receivers in order of descending priority.
     *
     * @return true if a receiver aborted the broadcast
     */
    public boolean sendOrderedBroadcast(Intent intent) {
        if(intent==null){
            throw new IllegalArgumentException(" intent 不能为null");
        }
        boolean reval=false;
        synchronized(mObservers) {
            Iterator<WeakReference<ActionReceiver>> iterator = mObservers.keySet().iterator();

            List<ActionReceiver> receivers=new ArrayList<>();
            while (iterator.hasNext()) {
                WeakReference<ActionReceiver> actionReceiverWeakReference = iterator.next();
                if (actionReceiverWeakReference != null && actionReceiverWeakReference.get() != null) {
                    IntentFilter filter=mObservers.get(actionReceiverWeakReference);
                    if(filter!=null&&filter.hasAction(intent.getAction())){
                        actionReceiverWeakReference.get().priority=filter.getPriority();
                        receivers.add(actionReceiverWeakReference.get());
                    }
                }
            }
            // highest priority first; receivers of equal priority are all kept
            Collections.sort(receivers);
            for(ActionReceiver receiver:receivers){
                // The flag is cleared before each call so an abort left from an earlier broadcast
                // cannot stop this one.
                receiver.aborted=false;
                receiver.onReceive(null,intent);
                // With receivers at priorities 10 and 5, if the receiver at 10 aborts, the one at
                // 5 is never called and the method returns true.
                if(receiver.getAbortBroadcastImp()){
                    reval=true;
                    break;
                }

            }
        }
        return reval;
    }


    public void unregisterAll() {
        synchronized(mObservers) {
            mObservers.clear();
        }
    }

    /**
     * Besides the given receiver, this also drops every entry whose reference is null or already
     * cleared.
     */
    public void unregisterBroadcastReceiver(ActionReceiver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized(mObservers) {
            Iterator<WeakReference<ActionReceiver>> iterator=mObservers.keySet().iterator();
            while (iterator.hasNext()){
                WeakReference<ActionReceiver> r= iterator.next();
              if(r==null||r.get()==null||r.get()==observer){
                iterator.remove();
              }
            }
        }
    }
    public static abstract class ActionReceiver extends BroadcastReceiver implements Comparable<ActionReceiver>{
        private int priority;
        private boolean aborted;
        public void abortBroadcastImp(){
            aborted=true;
        }
        public boolean getAbortBroadcastImp(){
            return  aborted;
        }

        @Override
        public int compareTo(ActionReceiver another) {
            // Sorts higher priority first: comparing 10 with 5 gives -1, so 10 comes before 5.
            // Collections.sort is stable, so equal priorities keep map order.
            return this.priority>another.priority?-1:(this.priority==another.priority?0:1);
        }
    }
}
