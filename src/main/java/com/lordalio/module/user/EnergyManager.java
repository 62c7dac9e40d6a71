/*
 * Process-wide store of reading energy: the balance, the recovery time, and the chapters checked
 * in the current reading session. recordReadChapter deducts locally and posts to the server, and
 * addReward asks the server to add energy. Every valid server reply replaces the balance and
 * recovery time, then calls refresh. refresh releases blocked chapters once the balance covers the
 * most expensive one and sends 0 to the countdown observer. clear ends a session, and reset also
 * forgets the balance.
 */
package com.lordalio.module.user;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.module.ApiModule;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.reader.model.EnergyResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 阅读能量：用户剩余的能量、能量恢复的倒计时，以及本次阅读中已经检查过的章节。
 * 读一章扣掉章节所需的能量（通知服务器），看激励视频补充能量。
 */
public class EnergyManager {

    /**
     * Created lazily under the class lock in getInstance and never replaced.
     */
    private static EnergyManager instance;

    private int balance;
    /**
     * False until setBalance runs; until then getUserEnergy falls back to the account's stored
     * balance.
     */
    private boolean balanceKnown;
    private int waitTimes;
    /** 能量恢复的时刻，毫秒 */
    private long recoverAt;
    /** 已读的章节和所需能量 */
    private final Map<String, Integer> readChapters = new HashMap<String, Integer>();
    /** 因能量不足被拦下的章节和所需能量 */
    private final Map<String, Integer> blockedChapters = new HashMap<String, Integer>();
    private Disposable countdown;
    private SampleProgressObserver<Integer> observer;

    public static synchronized EnergyManager getInstance() {
        if (instance == null) {
            instance = new EnergyManager();
        }
        return instance;
    }

    private Api api() {
        return Api.getInstance(new ApiModule().provideOkHttpClient());
    }

    /** 剩余能量；没有设置过时取账户资料里的能量 */
    public synchronized int getUserEnergy() {
        if (!balanceKnown) {
            return AccountManager.getInstance().getEnergyBalance2();
        }
        return balance;
    }

    public synchronized void setBalance(int balance) {
        this.balance = balance;
        this.balanceKnown = true;
    }

    public synchronized void setWaitTimes(int waitTimes) {
        this.waitTimes = waitTimes;
    }


    /** 距离能量恢复的秒数，没有在等待时为 0 */
    public synchronized int getEnergyLimit() {
        long left = recoverAt - System.currentTimeMillis();
        // Rounds up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 = 2, and exactly 1000
        // ms gives 1.
        return left > 0 ? (int) ((left + 999) / 1000) : 0;
    }

    public synchronized boolean isChapterRecorded(String chapterId) {
        // Either map counts, so a blocked chapter is reported as recorded just like a read one.
        return readChapters.containsKey(chapterId) || blockedChapters.containsKey(chapterId);
    }

    public synchronized void recordBlockedChapter(String chapterId, int energy) {
        blockedChapters.put(chapterId, energy);
    }

    /**
     * 记下读了的章节，扣掉它所需的能量并通知服务器，以服务器返回的剩余能量为准。
     */
    public synchronized void recordReadChapter(String chapterId, int energy) {
        // Reading a chapter moves it out of the blocked set, even if it cost nothing.
        blockedChapters.remove(chapterId);
        readChapters.put(chapterId, energy);
        // Free chapters are recorded without touching the balance or calling the server.
        if (energy <= 0) {
            return;
        }
        // Deducts locally first: a balance of 10 and a cost of 3 give 7. The server's reply in
        // send later replaces this value.
        setBalance(getUserEnergy() - energy);
        Map<String, String> params = new HashMap<String, String>();
        params.put("chapter_id", String.valueOf(chapterId));
        params.put("energy", String.valueOf(energy));
        send(api().consumeEnergy(params));
    }

    /**
     * 看完激励视频等任务后补充能量，服务器返回补充后的能量。
     */
    public void addReward(int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        send(api().supplyEnergy(params));
    }

    /** 完成了一次能量任务 */
    public synchronized void refreshTask(int task) {
        // Counts the task in waitTimes, then rechecks blocked chapters against the current
        // balance.
        waitTimes++;
        refresh();
    }

    private void send(Observable<EnergyResult> request) {
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<EnergyResult>() {
                    @Override
                    public void onNext(EnergyResult result) {
                        // Replies that are null, carry an invalid code or lack data are ignored,
                        // leaving the local balance as it is.
                        if (result != null && !result.isCodeInvalid() && result.data != null) {
                            // The callback runs outside the manager's lock, so it takes the lock
                            // before writing the shared fields.
                            synchronized (EnergyManager.this) {
                                setBalance(result.data.energy);
                                // recover_seconds is multiplied as a long so that large values
                                // cannot overflow int.
                                recoverAt = System.currentTimeMillis() + result.data.recover_seconds * 1000L;
                            }
                            refresh();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed; the local balance set by recordReadChapter
                        // stays.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 能量变化后重新判断：被拦下的章节都够读了（或已不在等待恢复）时，结束倒计时并告诉观察者剩余 0 秒，
     * 这些章节下次翻到时重新检查。
     */
    public synchronized void refresh() {
        // needed is the largest cost among blocked chapters. With costs 5 and 8, a balance of 7
        // changes nothing, while a balance of 8 releases all of them.
        int needed = 0;
        for (Integer energy : blockedChapters.values()) {
            needed = Math.max(needed, energy);
        }
        if (blockedChapters.isEmpty() || getUserEnergy() < needed) {
            return;
        }
        blockedChapters.clear();
        if (observer != null) {
            // stopCountdown nulls the observer field, so the observer is kept in a local to still
            // receive the final 0.
            SampleProgressObserver<Integer> current = observer;
            stopCountdown();
            current.onNext(0);
        }
    }

    /**
     * 从 seconds 开始每秒发出剩余的秒数，到 0 为止。同时只有一个观察者。
     */
    public synchronized void observeEnergy(final int seconds, SampleProgressObserver<Integer> observer) {
        stopCountdown();
        this.observer = observer;
        if (seconds > 0) {
            // Only moves the recovery time later, never earlier.
            recoverAt = Math.max(recoverAt, System.currentTimeMillis() + seconds * 1000L);
        }
        // Emits ticks 0 through seconds at one-second intervals, starting at once. For example, 3
        // seconds yields 3, 2, 1, 0, and zero or less yields a single value equal to seconds.
        countdown = Observable.intervalRange(0, Math.max(seconds, 0) + 1, 0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long tick) {
                        return (int) (seconds - tick);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
    }

    private void stopCountdown() {
        if (countdown != null) {
            countdown.dispose();
            countdown = null;
        }
        observer = null;
    }

    /** 退出阅读器：本次阅读检查过的章节作废 */
    public synchronized void clear() {
        readChapters.clear();
        blockedChapters.clear();
        stopCountdown();
    }

    /** 退出登录：能量状态全部作废 */
    public synchronized void reset() {
        // recoverAt returns to 0, so getEnergyLimit reports 0, and balanceKnown false makes
        // getUserEnergy use the account value again.
        clear();
        balance = 0;
        balanceKnown = false;
        recoverAt = 0;
    }
}
