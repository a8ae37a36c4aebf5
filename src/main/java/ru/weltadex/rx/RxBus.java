package ru.weltadex.rx;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * RxBus utility class
 * based on RxJava
 */
public class RxBus {

    /**
     * One static subject shared by every caller; subscribers get only events sent after they
     * subscribe, never earlier ones.
     */
    private static PublishSubject<Object> publishSubject = PublishSubject.create();

    public RxBus() {}

    /**
     * Send event to RxBus subscribers; dropped when nobody is subscribed.
     */
    public static void send(Object event) {
        if (publishSubject.hasObservers()) {
            publishSubject.onNext(event);
        }
    }

    /**
     * Subscribe to events from RxBus.
     */
    public static Subscription subscribe(Action1<Object> onNextAction) {
        // Delivery continues until the returned Subscription is unsubscribed.
        return publishSubject.subscribe(onNextAction);
    }
}
