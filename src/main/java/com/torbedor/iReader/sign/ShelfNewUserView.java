/*
 * Shows a bookshelf card for a new-user day-task activity, built from the model held by the shared
 * DataSourceManager. refresh() runs bindModel, which picks the act to show, sets the description,
 * reports exposure and passes the act's first day task to bindDayTask. bindDayTask dispatches on
 * cardType and taskType to a binder that sets the progress button's state, text and click action.
 * Most binders go through bindGiftButton, which chooses between a claim button, a disabled button
 * and a task-specific unfinished action. A tag line shows a countdown to the combo end time or a
 * remaining-card count, and CountdownHandler rebuilds it every minute while the combo is active,
 * stopping when the view is detached.
 */
package com.torbedor.iReader.sign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.DataSourceManager;
import app.core.SpanStyle;
import app.core.StringUtil;

public class ShelfNewUserView extends FrameLayout {

    @NonNull
    public TextView tagView;
    @NonNull
    public TextView descView;
    @NonNull
    public NewUserReadTimeProgressBar progressButton;
    @NonNull
    public TextView buttonDescText;
    @NonNull
    public View buttonShadow;
    @Nullable
    public Activity activity;

    /**
     * Shared singleton that supplies the model and receives drawGift and finishTask calls, so
     * every view instance sees the same data.
     */
    public DataSourceManager manager = DataSourceManager.getInstance();
    /**
     * Reused for the tag text and cleared at the start of each rebuild, so tick after tick it
     * holds only the latest countdown.
     */
    public SpannableStringBuilder comboText;
    /**
     * Pads each countdown part to at least two digits: 3 becomes "03", while 125 stays "125".
     */
    public DecimalFormat dayFormat;

    /**
     * Created per view, and it holds the view only weakly, so a queued tick does not by itself
     * keep the view reachable.
     */
    public Handler countdownHandler = new CountdownHandler(this);

    /**
     * Millisecond lengths used to split the remaining combo time into days, hours and minutes;
     * minuteMillis is also the tick interval.
     */
    public static long dayMillis = TimeUnit.DAYS.toMillis(1L);
    public static long hourMillis = TimeUnit.HOURS.toMillis(1L);
    public static long minuteMillis = TimeUnit.MINUTES.toMillis(1L);

    public static final int MSG_COUNTDOWN = 1;

    public SpannableStringBuilder descText;

    /**
     * Matches runs of digits that start with a nonzero digit: in "第12天" it finds "12", and a lone
     * "0" is never matched.
     */
    public Pattern descPattern;
    /**
     * Config days already reported, so each day's exposure fires at most once for this view
     * instance.
     */
    @NonNull
    public HashSet<Integer> exposedDays = new HashSet<>();
    /**
     * First day task of the act last bound, or null when none was found; updateComboCountdown
     * reads it for the remaining-card text.
     */
    @Nullable
    public ShelfNewUserModel.ActInfoBean.DayTaskBean currentDayTask;

    /**
     * Inflates the layout into this view, caches its children and keeps the context as the
     * Activity when it is one; the other two constructors repeat the same setup.
     */
    public ShelfNewUserView(@NonNull Context context) {
        super(context);

        View.inflate(getContext(), R.layout.shelf_new_user, this);

        tagView = (TextView) findViewById(R.id.tvTag);
        descView = (TextView) findViewById(R.id.tvDesc);
        progressButton = (NewUserReadTimeProgressBar) findViewById(R.id.progressButton);
        progressButton.setBackground(Util.getItemBackground());
        buttonDescText = (TextView) findViewById(R.id.buttonDescText);
        buttonShadow = findViewById(R.id.buttonShadow);

        // When the context is not an Activity, activity stays null, and login, openUrl and
        // loginThen then do nothing.
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }

        comboText = new SpannableStringBuilder();
        dayFormat = new DecimalFormat("00");
        descText = new SpannableStringBuilder();
        descPattern = Pattern.compile("([1-9]\\d*)");
    }

    private void login() {
        if (activity != null) {
            PluginRely.login(activity);
        }
    }

    /**
     * The message is obtained before the pending ticks are removed; it is not queued yet, so it
     * survives the removal. Only the immediate tick remains, which prevents two countdown chains
     * running at once.
     */
    private void restartCountdown() {
        Message message = countdownHandler.obtainMessage(MSG_COUNTDOWN);
        countdownHandler.removeMessages(MSG_COUNTDOWN);
        countdownHandler.sendMessage(message);
    }

    /**
     * Shows a "progress of max" line under the button only for counted tasks whose type is not
     * plain "browse", that is browseDetails or addBookshelf with max above 0. Taps on an
     * unfinished task are left to BrowseTaskRunnable.
     */
    private void bindBrowseTask(@NonNull ShelfNewUserModel.ActInfoBean act, @NonNull ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task, @NonNull ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean gift) {

        if (task.max > 0 && !"browse".equals(task.taskType)) {
            buttonDescText.setVisibility(VISIBLE);
            buttonDescText.setText(getContext().getString(R.string.new_user_gift_task_desc_progress, task.progress, task.max));
        } else {
            buttonDescText.setVisibility(GONE);
        }

        bindGiftButton(act, task, gift, new BrowseTaskRunnable(this, gift, task));
    }

    /**
     * True only when the act's first day task is finished, its gift is rewarded and it can no
     * longer be drawn; a null or empty list, task or gift gives false.
     */
    private boolean isGiftClaimed(@NonNull ShelfNewUserModel.ActInfoBean actInfo) {
        if (actInfo.dayTaskList != null && !actInfo.dayTaskList.isEmpty()) {
            ShelfNewUserModel.ActInfoBean.DayTaskBean dayTask = actInfo.dayTaskList.get(0);
            if (dayTask.task != null && dayTask.gift != null && dayTask.task.isFinished && dayTask.gift.isRewarded && !dayTask.gift.canDraw) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing without an activity or with an empty url; otherwise PluginRely appends its
     * parameters to the url before opening it.
     */
    private void openUrl(@Nullable String url) {
        if (activity != null && !StringUtil.isEmpty(url)) {
            PluginRely.startActivityOrFragment(activity, PluginRely.appendURLParam(url), null);
        }
    }

    /**
     * The runnable is handed to PluginRely.doAfterLogin; without an activity it is never run.
     */
    private void loginThen(Runnable runnable) {
        if (activity != null) {
            PluginRely.doAfterLogin(activity, runnable);
        }

    }

    /**
     * The button shows only when both task and gift exist. On the current day it dispatches first
     * on cardType, and for cardType "task" also on taskType; any unknown value falls to
     * bindUnsupportedTask. On other days it shows a disabled button whose tap only shows a toast.
     */
    private void bindDayTask(boolean isCurrentDay, @NonNull final ShelfNewUserModel.ActInfoBean actInfo, @NonNull final ShelfNewUserModel.ActInfoBean.DayTaskBean dayTask) {
        if (dayTask.task != null && dayTask.gift != null) {

            progressButton.setVisibility(VISIBLE);
            // Hidden first so that only bindBrowseTask, which runs later in this call, can show it
            // again.
            buttonDescText.setVisibility(GONE);

            if (isCurrentDay) {

                if ("vip".equals(dayTask.task.cardType)) {
                    bindVipTask(actInfo, dayTask.task, dayTask.gift);
                } else if ("graduation".equals(dayTask.task.cardType)) {
                    bindGraduationTask(actInfo, dayTask.task, dayTask.gift);
                } else if ("welfare".equals(dayTask.task.cardType)) {
                    bindWelfareTask(actInfo, dayTask.task, dayTask.gift);
                } else if ("task".equals(dayTask.task.cardType)) {

                    if ("read".equals(dayTask.task.taskType)) {
                        bindReadTask(actInfo, dayTask.task, dayTask.gift);
                    } else if ("login".equals(dayTask.task.taskType)) {
                        bindLoginTask(actInfo, dayTask.task, dayTask.gift);
                    } else if ("editUserInfo".equals(dayTask.task.taskType)) {
                        bindEditUserInfoTask(actInfo, dayTask.task, dayTask.gift);
                    } else if ("browseDetails".equals(dayTask.task.taskType) || "addBookshelf".equals(dayTask.task.taskType) || "browse".equals(dayTask.task.taskType)) {
                        bindBrowseTask(actInfo, dayTask.task, dayTask.gift);
                    } else {
                        bindUnsupportedTask(actInfo, dayTask.task, dayTask.gift);
                    }
                } else {
                    bindUnsupportedTask(actInfo, dayTask.task, dayTask.gift);
                }
            } else {
                progressButton.setState(NewUserReadTimeProgressBar.State.DISABLE);
                progressButton.setText(dayTask.gift.buttonText);
                setProgressButtonClick(new Runnable() {
                    @Override
                    public void run() {
                        APP.showToast("未到领取时间");
                    }
                });
                buttonDescText.setVisibility(GONE);
            }

            // Checked after the binder has run, because the shadow must follow the final button
            // state; only ENABLE shows it.
            if (progressButton.getState() == NewUserReadTimeProgressBar.State.ENABLE) {
                buttonShadow.setVisibility(VISIBLE);
            } else {
                buttonShadow.setVisibility(GONE);
            }

        } else {
            progressButton.setVisibility(GONE);
            buttonDescText.setVisibility(GONE);
        }
    }

    private void bindEditUserInfoTask(@NonNull final ShelfNewUserModel.ActInfoBean actInfo, @NonNull final ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task, @NonNull final ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean gift) {
        bindGiftButton(actInfo, task, gift, new EditUserInfoRunnable(this, gift, task));
    }

    /**
     * The priority is canDraw over isFinished over unfinished. A claim tap draws combo gifts
     * without login, but for other gifts a logged-out user is only sent to login and nothing is
     * drawn. The click is reported in both cases.
     */
    private void bindGiftButton(@NonNull final ShelfNewUserModel.ActInfoBean actInfo, @NonNull final ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task, @NonNull final ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean gift, @Nullable Runnable unFinishedRunnable) {
        if (gift.canDraw) {
            progressButton.setState(NewUserReadTimeProgressBar.State.ENABLE);
            progressButton.setText(gift.buttonText);
            setProgressButtonClick(new Runnable() {
                @Override
                public void run() {
                    if ("combo".equals(gift.giftType) || PluginRely.isLoginSuccess()) {
                        manager.drawGift(actInfo, task, gift);
                    } else {
                        login();
                    }

                    reportClick(task);
                }
            });
        } else if (task.isFinished) {
            progressButton.setState(NewUserReadTimeProgressBar.State.DISABLE);
            progressButton.setText(gift.buttonText);
            // Clearing the listener makes taps on a finished task do nothing.
            progressButton.setOnClickListener(null);
        } else if (unFinishedRunnable != null) {
            unFinishedRunnable.run();
        }
    }

    /**
     * Always enabled with the gift text, whatever canDraw or isFinished say; taps go to
     * GraduationRunnable.
     */
    private void bindGraduationTask(@NonNull ShelfNewUserModel.ActInfoBean actInfo, @NonNull ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task, @NonNull ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean gift) {
        progressButton.setState(NewUserReadTimeProgressBar.State.ENABLE);
        progressButton.setText(gift.buttonText);
        setProgressButtonClick(new GraduationRunnable(this, task, gift));
    }

    /**
     * While unfinished, the button is enabled with the gift text. A tap marks the "login" task
     * finished through the manager and also opens login when the user is not logged in.
     */
    private void bindLoginTask(@NonNull final ShelfNewUserModel.ActInfoBean actInfo, @NonNull final ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task, @NonNull final ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean gift) {
        bindGiftButton(actInfo, task, gift, new Runnable() {
            @Override
            public void run() {
                progressButton.setState(NewUserReadTimeProgressBar.State.ENABLE);
                progressButton.setText(gift.buttonText);
                setProgressClick(ShelfNewUserView.this, new Runnable() {
                    @Override
                    public void run() {
                        if (PluginRely.isLoginSuccess()) {
                            manager.finishTask("login");
                        } else {
                            manager.finishTask("login");
                            triggerLogin(ShelfNewUserView.this);
                        }

                        reportClick(task);
                    }
                });
            }
        });
    }

    /**
     * While unfinished, the button shows reading progress. With max 10 and progress 3 the text is
     * "再读7分钟可领"; with progress 0 it is "读10分钟可领", and a tap then shows a start-reading toast.
     */
    private void bindReadTask(@NonNull final ShelfNewUserModel.ActInfoBean actInfo, @NonNull final ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task, @NonNull ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean gift) {
        bindGiftButton(actInfo, task, gift, new Runnable() {
            @Override
            public void run() {
                progressButton.setState(NewUserReadTimeProgressBar.State.PROGRESS);
                if (task.max > 0) {
                    progressButton.progress = task.progress;
                    progressButton.max = task.max;
                }

                if (task.progress == 0) {
                    progressButton.setText("读" + task.max + "分钟可领");
                } else {
                    progressButton.setText("再读" + (task.max - task.progress) + "分钟可领");
                }

                setProgressClick(ShelfNewUserView.this, new Runnable() {
                    @Override
                    public void run() {

                        if (task.progress == 0) {
                            APP.showToast("开始免费阅读吧");
                        }
                    }
                });
            }
        });
    }

    /**
     * Fallback for unknown card or task types: the button is enabled with the gift text, and a tap
     * on an unfinished task only shows a toast.
     */
    private void bindUnsupportedTask(@NonNull final ShelfNewUserModel.ActInfoBean actInfo, @NonNull final ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task, @NonNull final ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean gift) {
        bindGiftButton(actInfo, task, gift, new Runnable() {
            @Override
            public void run() {
                progressButton.setState(NewUserReadTimeProgressBar.State.ENABLE);
                progressButton.setText(gift.buttonText);
                setProgressClick(ShelfNewUserView.this, new Runnable() {
                    @Override
                    public void run() {
                        APP.showToast("不支持的任务");
                    }
                });
            }
        });
    }

    /**
     * Enabled in both cases, and the gift is ignored. vipStatus 0 shows "去开通" and taps go to
     * VipRunnable; any other status shows "已开通" and removes the listener.
     */
    private void bindVipTask(@NonNull ShelfNewUserModel.ActInfoBean actInfo, @NonNull final ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task, @NonNull ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean gift) {
        progressButton.setState(NewUserReadTimeProgressBar.State.ENABLE);

        if (task.vipStatus == 0) {
            progressButton.setText("去开通");
            setProgressButtonClick(new VipRunnable(this, task));
        } else {
            progressButton.setText("已开通");
            progressButton.setOnClickListener(null);
        }
    }

    /**
     * Always enabled; the text depends on canDraw, and WelfareRunnable receives the gift, act and
     * task so it can decide what a tap does.
     */
    private void bindWelfareTask(@NonNull final ShelfNewUserModel.ActInfoBean actInfo, @NonNull final ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task, @NonNull final ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean gift) {
        progressButton.setState(NewUserReadTimeProgressBar.State.ENABLE);

        if (gift.canDraw) {
            progressButton.setText("立即领取");
        } else {
            progressButton.setText("去使用");
        }


        setProgressButtonClick(new WelfareRunnable(this, gift, actInfo, task));
    }

    /**
     * endTime is in seconds, so it is scaled to milliseconds before the comparison; the handler
     * uses this result to decide whether to schedule another tick.
     */
    private boolean isComboActive() {
        return manager.getModel() != null && manager.getModel().comboInfo != null && manager.getModel().comboInfo.endTime * 1000L > Util.getServerTimeOrPhoneTime();
    }

    /**
     * A new span object is needed for each number, because setting the same span object again on a
     * Spannable moves it rather than adding a second one.
     */
    private SpanStyle createCountdownSpan() {
        SpanStyle spanStyle = new SpanStyle();
        spanStyle.bgColor = getResources().getColor(R.color.item_h2_text_color);
        spanStyle.textColor = Color.parseColor("#FDFDFD");
        spanStyle.typeface = Util.getNumberTypeFace();
        return spanStyle;
    }

    /**
     * Worked example: 1 day 2 h 5 min 30 s left is 93930000 ms. That gives days 1, remainder
     * 7530000, hours 2, remainder 330000, minutes 5, and the seconds are dropped. The text is
     * "新人限免还剩01天02时05分" with each number styled.
     */
    private void updateComboCountdown() {

        if (manager.getModel() == null || manager.getModel().comboInfo == null) {
            tagView.setVisibility(GONE);
            return;
        }

        ShelfNewUserModel.ComboInfoBean combo = manager.getModel().comboInfo;

        comboText.clear();

        long end = combo.endTime * 1000L;
        // The current time is read again for the subtraction, so it may be a few milliseconds
        // later than the time used in this check.
        if (end > Util.getServerTimeOrPhoneTime()) {
            comboText.append("新人限免还剩");
            long remains = end - Util.getServerTimeOrPhoneTime();
            long days = remains / dayMillis;
            long leftMillis = remains % dayMillis;
            long hours = leftMillis / hourMillis;
            leftMillis = leftMillis % hourMillis;
            long minutes = leftMillis / minuteMillis;

            String text = dayFormat.format(days);
            comboText.append(text);
            comboText.setSpan(createCountdownSpan(), comboText.length() - text.length(), comboText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            comboText.append("天");

            text = dayFormat.format(hours);
            comboText.append(text);
            comboText.setSpan(createCountdownSpan(), comboText.length() - text.length(), comboText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            comboText.append("时");

            text = dayFormat.format(minutes);
            comboText.append(text);
            comboText.setSpan(createCountdownSpan(), comboText.length() - text.length(), comboText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            comboText.append("分");
        } else if (currentDayTask != null && currentDayTask.gift != null && currentDayTask.gift.canDraw && currentDayTask.gift.remainNum > -1) {
            comboText.append(getContext().getString(R.string.new_user_gift_remain_card, currentDayTask.gift.remainNum));
        }

        // An empty builder means neither case applied, so the tag is hidden.
        if (comboText.length() == 0) {
            tagView.setVisibility(GONE);
        } else {
            tagView.setVisibility(VISIBLE);
            tagView.setText(comboText);
        }
    }

    private void stopCountdown() {
        countdownHandler.removeMessages(MSG_COUNTDOWN);
    }

    /**
     * Returns the first act whose configDay is at least actDay. With configDays 1, 2, 3, 5 and
     * actDay 4 it returns index 3. It returns -1 for a null list, a negative actDay, or when every
     * configDay is smaller.
     */
    private int findActIndex(ShelfNewUserModel model) {
        if (model.actList == null || model.actDay <= -1) {
            return -1;
        }

        for (int i = 0; i < model.actList.size(); i++) {
            if (model.actList.get(i).configDay >= model.actDay) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Enlarges each number in the description to 24dip. For "连续3天领10元", spans go on "3" and on
     * "10".
     */
    private void setDescText(@Nullable String desc) {

        descText.clear();

        if (!StringUtil.isEmpty(desc)) {
            descText.append(desc);

            Matcher matcher = descPattern.matcher(desc);

            int search = 0;

            while (matcher.find()) {
                String day = matcher.group(1);

                if (day != null) {
                    // Searches from the end of the previous span, so a repeated number such as the
                    // second "1" in "1天后1元" gets its own span and not the first one's.
                    int start = desc.indexOf(day, search);
                    search = start + day.length();

                    if (start > -1) {
                        descText.setSpan(new AbsoluteSizeSpan(24, true), start, search, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        if (descText.length() == 0) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(descText);
        }
    }

    /**
     * The day is recorded only after showEvent returns. If it throws, the day stays unrecorded and
     * a later bind reports it again.
     */
    public void reportExposure(@Nullable ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task, int exposeDay) {
        if (task != null && !exposedDays.contains(exposeDay)) {
            try {
                EventMapData data = new EventMapData();
                data.page_type = "bookshelf";
                data.page_name = "书架页";
                data.cli_res_type = "expose";
                data.block_type = "new_task";
                data.block_id = StringUtil.toSafeString(task.id);
                data.block_name = StringUtil.toSafeString(task.name);
                Util.showEvent(data, true);
                exposedDays.add(exposeDay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * currentDayTask is reset so that, when no act or day task is found, the countdown does not
     * use a task from the previous model.
     */
    private void bindModel(ShelfNewUserModel model) {
        currentDayTask = null;

        if (model.actList != null && !model.actList.isEmpty()) {
            ShelfNewUserModel.ActInfoBean prevAct = DataSourceManager.findLastAct(model);
            int prevIndex;
            if (prevAct != null) {
                // indexOf gives -1 when prevAct is not an element of actList, and the selection
                // then falls back to findActIndex.
                prevIndex = model.actList.indexOf(prevAct);
            } else {
                prevIndex = -1;
            }

            //找不到对应活动时，按活动天数取
            //领取过，取下一个
            int newIndex;
            if (prevIndex != -1) {
                if (isGiftClaimed(prevAct)) {
                    // Clamped to the last act: with 4 acts and the claimed act at index 3, the
                    // card keeps showing index 3.
                    newIndex = Math.min(prevIndex + 1, model.actList.size() - 1);
                } else {
                    newIndex = prevIndex;
                }
            } else {
                newIndex = findActIndex(model);
            }

            if (newIndex > -1) {
                ShelfNewUserModel.ActInfoBean act = model.actList.get(newIndex);
                if (act.dayTaskList != null && !act.dayTaskList.isEmpty()) {
                    final ShelfNewUserModel.ActInfoBean.DayTaskBean dayTask = act.dayTaskList.get(0);
                    currentDayTask = dayTask;

                    if (dayTask.task != null) {
                        setDescText(dayTask.task.name);
                        reportExposure(dayTask.task, act.configDay);
                    }

                    // isCurrentDay is true when the act kept from the previous claim is shown
                    // again, or when findActIndex (prevIndex is -1) found the act of today's
                    // actDay. When the code advances to the next act, or the fallback finds a
                    // later day, the button is bound as not yet claimable.
                    bindDayTask(newIndex == prevIndex || prevIndex == -1 && act.configDay == model.actDay, act, dayTask);
                }
            }
        }
    }

    /**
     * Every action is wrapped in the quick-click guard, so rapid repeated taps are dropped before
     * the action runs.
     */
    private void setProgressButtonClick(@NonNull final Runnable action) {
        progressButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.inQuickClick()) {
                    return;
                }

                action.run();
            }
        });
    }

    /**
     * Static bridges that let code holding only a view reference, such as CountdownHandler, reach
     * this view's private members and fields.
     */
    public static long getCountdownInterval() {
        return minuteMillis;
    }

    public static void triggerLogin(ShelfNewUserView view) {
        view.login();
    }

    public static void refreshComboCountdown(ShelfNewUserView view) {
        view.updateComboCountdown();
    }

    public static boolean checkComboActive(ShelfNewUserView view) {
        return view.isComboActive();
    }

    public static void setProgressClick(ShelfNewUserView view, Runnable action) {
        view.setProgressButtonClick(action);
    }

    public static DataSourceManager getManager(ShelfNewUserView view) {
        return view.manager;
    }

    public static NewUserReadTimeProgressBar getProgressButton(ShelfNewUserView view) {
        return view.progressButton;
    }

    public static Activity getActivity(ShelfNewUserView view) {
        return view.activity;
    }

    public static void runAfterLogin(ShelfNewUserView view, Runnable runnable) {
        view.loginThen(runnable);
    }

    public static void openUrlFor(ShelfNewUserView view, String url) {
        view.openUrl(url);
    }

    /**
     * Does nothing until the manager has a model. bindModel runs first so currentDayTask is set
     * before the tag text is built, and restartCountdown then posts an immediate tick that starts
     * the per-minute chain.
     */
    public void refresh() {
        ShelfNewUserModel model = manager.getModel();

        if (model == null) {
            return;
        }

        bindModel(model);
        updateComboCountdown();
        restartCountdown();
    }

    public ShelfNewUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View.inflate(getContext(), R.layout.shelf_new_user, this);

        tagView = (TextView) findViewById(R.id.tvTag);
        descView = (TextView) findViewById(R.id.tvDesc);
        progressButton = (NewUserReadTimeProgressBar) findViewById(R.id.progressButton);
        progressButton.setBackground(Util.getItemBackground());
        buttonDescText = (TextView) findViewById(R.id.buttonDescText);
        buttonShadow = findViewById(R.id.buttonShadow);

        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }

        comboText = new SpannableStringBuilder();
        dayFormat = new DecimalFormat("00");
        descText = new SpannableStringBuilder();
        descPattern = Pattern.compile("([1-9]\\d*)");
    }

    public ShelfNewUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(getContext(), R.layout.shelf_new_user, this);

        tagView = (TextView) findViewById(R.id.tvTag);
        descView = (TextView) findViewById(R.id.tvDesc);
        progressButton = (NewUserReadTimeProgressBar) findViewById(R.id.progressButton);
        progressButton.setBackground(Util.getItemBackground());
        buttonDescText = (TextView) findViewById(R.id.buttonDescText);
        buttonShadow = findViewById(R.id.buttonShadow);

        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }

        comboText = new SpannableStringBuilder();
        dayFormat = new DecimalFormat("00");
        descText = new SpannableStringBuilder();
        descPattern = Pattern.compile("([1-9]\\d*)");
    }

    /**
     * Removes queued ticks so a detached view is not updated; after reattaching, refresh() must be
     * called to restart the countdown.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountdown();
    }

    /**
     * Reports a "draw" click for the task under the new_task activity; any exception while
     * building or sending the event is printed and ignored.
     */
    public void reportClick(@Nullable ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task) {
        if (task == null) {
            return;
        }

        try {
            EventMapData data = new EventMapData();
            data.page_type = "bookshelf";
            data.page_name = "书架页";
            data.cli_res_type = "draw";
            data.cli_res_id = StringUtil.toSafeString(task.id);
            data.cli_res_name = StringUtil.toSafeString(task.name);

            Map<String, String> ext = new HashMap<>();
            ext.put("activity", "new_task");
            data.ext = ext;

            Util.clickEvent(data, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static class, so it holds no implicit reference to the view; it reaches the view only
     * through the weak reference.
     */
    public static class CountdownHandler extends Handler {

        public final WeakReference<ShelfNewUserView> viewRef;

        public CountdownHandler(ShelfNewUserView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ShelfNewUserView view = this.viewRef.get();

            // The view has been collected, so the chain ends without scheduling another tick.
            if (view == null) {
                return;
            }

            if (msg.what == MSG_COUNTDOWN) {
                refreshComboCountdown(view);
                // The final rebuild, after endTime passes, shows the remaining-card text or hides
                // the tag, and then no further tick is scheduled.
                if (checkComboActive(view)) {
                    sendMessageDelayed(obtainMessage(MSG_COUNTDOWN), getCountdownInterval());
                }
            }
        }
    }
}
