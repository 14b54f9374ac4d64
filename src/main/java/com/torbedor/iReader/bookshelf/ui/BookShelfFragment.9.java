package com.torbedor.iReader.bookshelf.ui;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.polyeye.level.MyPolyEyesFrameLayout;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfEmptyView;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfToolLayout;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.net.HttpChannel;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ActionProviderCallback;
import app.core.ActivityLauncher;
import app.core.AnalyticsParams;
import app.core.BookDeleteTask;
import app.core.BookItemClickListener;
import app.core.BookShelfAdapter;
import app.core.BookShelfGridAdapter;
import app.core.BookShelfPresenter;
import app.core.ClonedEditManager;
import app.core.FolderDismissListener;
import app.core.ShelfAnimationUtil;
import app.core.ShelfDataLoader;
import app.core.ShelfLongClickListener;
import app.core.ShelfObserver;
import app.core.ShelfSyncManager;
import app.core.ShelfViewHelper;
import app.core.SignBookshelfHelper;
import app.core.StringUtil;
import app.core.TaskCallback;
import app.core.TrialReadHelper;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter>
     implements TaskCallback
{
     public EditText searchInput;
     public int firstVisibleIndex;
     public PlayTrendsView playTrendsView;
     public TextView titleText;
     public TextView selectAllText;
     public View blurMaskView;
     public ZYDialog confirmDialog;
     public ZYDialog secondDialog;
     public BookShelfEmptyView emptyView;
     public BookDeleteTask deleteTask;
     public ObjectAnimator animator;
     public LinearLayout folderLayout;
     public MyPolyEyesFrameLayout polyEyesLayout;
     public LinearLayout editBarLayout;
     public LinearLayout folderNameLayout;
     public boolean folderOpened;
     public RelativeLayout bottomBar;
     public ZYToolbar toolbar;
     public BookShelfAdapter shelfAdapter;
     public FrameLayout coverLayout;
     public LinearLayout bottomToolLayout;
     public LinearLayout editLayout;
     public BookShelfFrameLayout folderFrame;
     public ShelfViewHelper shelfViewHelper;
     public ShelfDataLoader shelfDataLoader;
     public TextView editHintText;
     public ShelfObserver shelfObserver;
     public BookShelfToolLayout toolLayout;
     public ViewHeadLayout headLayout;
     public ViewShelfHeadParent headParent;
     public String currentFolderName2;
     public ViewGridBookShelf gridShelf;
     public Point touchPoint;
     public ImageView coverImage;
     public FolderViewPager folderPager;
     public boolean hasVirtualKey;
     public SignBookshelfHelper signHelper;
     public ProgressDialogHelper progressDialogHelper;
     public long animDuration;
     public long shortAnimDuration;
     public ShelfMode shelfMode;
     public BookHolder currentHolder;
     public boolean actionLocked;
     public boolean folderEditing;
     public boolean editEnabled;
     public ViewGridBookShelf.IDrawCompleteListener drawCompleteListener;
     public BookShelfGridAdapter.OnSelectedListener folderAdapterListener;

     public enum ShelfMode
     {
          Normal,
          Edit_Normal,
          Eidt_Drag;

          private ShelfMode()
          {
          }
     }

     public BookShelfFragment()
     {
          // Durations are in milliseconds: 250 ms for folder open animations, and 150 ms for the
          // short ones.
          animDuration = 250L;
          shortAnimDuration = 150L;

          shelfMode = ShelfMode.Normal;

          currentHolder = null;

          actionLocked = false;
          folderEditing = false;
          editEnabled = false;

          // This listener clears itself on the first draw completion, so it acts only once per
          // registration.
          drawCompleteListener = new ViewGridBookShelf.IDrawCompleteListener()
          {
               public void onDrawComplete()
               {
                    gridShelf.setIdrawCompleteListener(null);
               }

          };

          folderAdapterListener = new BookShelfGridAdapter.OnSelectedListener()
          {
               public void onSelectedChanged(int paramInt, boolean state)
               {
                    updateFolderBookImage(paramInt, state);
               }

          };
     }

     
     /* 
      * 新用户启动app首次进入书架
      */

     private void checkNewUserShelf()
     {
          // Only logged-out users send the event. Once the flag is stored, later calls never send
          // it again, and logged-in users never set it.
          if ((!Account.getInstance().isLoggedIn())
                    && !SPHelper.getInstance().getBoolean("newuser_first_loadshelf", false))
          {
               BEvent.event("newuser_bkshelf");
               SPHelper.getInstance().setBoolean("newuser_first_loadshelf", true);
          }

     }

     
     /**
      * From Normal a non-null view is required, and that view's books become the first selection.
      * From Eidt_Drag the mode drops back to Edit_Normal. In Edit_Normal only the grid and the
      * open folder page are switched to edit mode again.
      */
     private void enterEditMode(BookImageView dragView)
     {
          if (shelfMode == ShelfMode.Normal)
          {
               if (dragView == null)
               {
                    return;
               }
               setShelfMode(ShelfMode.Edit_Normal);
               setDragViewSelected(dragView);
               registerAndReset();
          }
          else if (shelfMode == ShelfMode.Eidt_Drag)
          {
               setShelfMode(ShelfMode.Edit_Normal);
          }
          gridShelf.setEditMode(true);
          // Folder pages are found by using the current pager position as a view id, so a page
          // that is not yet created is skipped.
          if ((folderPager != null) && (folderPager.getVisibility() == View.VISIBLE)
                    && (folderPager.findViewById(folderPager.getCurrentItem()) != null))
          {
               ((ViewGridFolder) folderPager.findViewById(folderPager.getCurrentItem()))
                         .setEditMode(true);
          }
     }

     
     /**
      * Ignored while dragging. Holders with a null path, or with the literal path "Net_Book_Path",
      * never open the options.
      */
     private void onBookItemSelected(BookHolder item)
     {
          if (shelfMode == ShelfMode.Eidt_Drag)
          {
               return;
          }
          if ((item != null) && ((item.mBookPath != null) && (!item.mBookPath.equals("Net_Book_Path"))))
          {
               
               currentHolder = null;
               currentHolder = item;
               BEvent.event("mu0204");
               
               if (currentHolder != null) {
					showBookOptions();			
               }
          }
     }

     /**
      * These static helpers give other classes access to fields and private methods. The setters
      * return the value passed in, so they can be used inside expressions.
      */
     public static BookDeleteTask setDeleteTask(BookShelfFragment fragment, BookDeleteTask task)
     {
          fragment.deleteTask = task;
          return task;
     }

     public static boolean isFolderOpened(BookShelfFragment fragment)
     {
          return fragment.folderOpened;
     }

     public static void callFolderNameChanged(BookShelfFragment fragment, String name, int state)
     {
          fragment.onFolderNameChanged(name, state);
     }

     public static void callRefreshShelf(BookShelfFragment fragment)
     {
          fragment.refreshShelf();
     }

     public static FolderDismissListener getDismissListener(BookShelfFragment fragment)
     {
          return fragment.folderDismissListener;
     }

     public static void callHandleShelfAction(BookShelfFragment fragment, int action)
     {
          fragment.handleShelfAction(action);
     }

     public static ZYToolbar getToolbar(BookShelfFragment fragment)
     {
          return fragment.toolbar;
     }

     public static ShelfLongClickListener getLongClickListener(BookShelfFragment fragment)
     {
          return fragment.longClickListener;
     }

     public static ProgressDialogHelper getProgressDialogHelper(BookShelfFragment fragment)
     {
          return fragment.progressDialogHelper;
     }

     public static MyPolyEyesFrameLayout getPolyEyesLayout(BookShelfFragment fragment)
     {
          return fragment.polyEyesLayout;
     }

     public static BookItemClickListener getBookItemClickListener(BookShelfFragment fragment)
     {
          return fragment.bookItemClickListener;
     }

     public static boolean setActionLocked(BookShelfFragment fragment, boolean locked)
     {
          fragment.actionLocked = locked;
          return locked;
     }

     public static boolean setFolderEditing(BookShelfFragment fragment, boolean editing)
     {
          fragment.folderEditing = editing;
          return editing;
     }

     public static BookShelfGridAdapter.OnSelectedListener getFolderSelectedListener(BookShelfFragment fragment)
     {
          return fragment.folderAdapterListener;
     }

     public static RelativeLayout getBottomBar(BookShelfFragment fragment)
     {
          return fragment.bottomBar;
     }

     public static ViewGridBookShelf getGridShelf(BookShelfFragment fragment)
     {
          return fragment.gridShelf;
     }

     public static void callUpdateFolderBookImage(BookShelfFragment fragment, int position, boolean state)
     {
          fragment.updateFolderBookImage(position, state);
     }

     private void openBookOrClub(int bookId, String params, int scheme)
     {
          if (getActivity() == null)
          {
               return;
          }
          // A network type of -1 is handled as offline; nothing is opened and only the error toast
          // is shown.
          if (PluginRely.getNetType() == -1)
          {
               PluginRely.showToast(R.string.tip_net_error);
               return;
          }
          // Schemes 26 and 27 skip the trial request entirely and open the club player plugin
          // straight away with playback on.
          if ((26 == scheme) || (27 == scheme))
          {
               Bundle data = new Bundle();
               data.putInt("albumId", bookId);
               data.putInt("reqType", scheme);
               data.putBoolean("isPlay", true);
               data.putInt("plugin_version", 0);
               ActivityLauncher.startPluginFragment(getActivity(),
                         ActivityLauncher.getPluginPath("pluginwebdiff_bookstore")
                                   + "/ClubPlayerFragment", data);
               TrialReadHelper.onTrialOpened();
               if (headLayout.getDigestLayout() != null)
               {
                    headLayout.getDigestLayout().setTrialText("免费试听");
               }
               return;
          }
          else if (StringUtil.isEmpty(params))
          {
               openBookDetail(bookId, scheme);
               return;
          }
          else
          {
               PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener()
               {

                    // Only type 0 (failure) and type 5 (data) are handled. Any other type leaves
                    // the progress dialog showing and does nothing.
                    @Override
                    public <T> void onHttpEvent(int type, Object obj,
                              Object... paramVarArgs)
                    {
                         if (type != 0)
                         {
                              if (type == 5)
                              {
                                   PluginRely.hideProgressDialog();
                                   try
                                   {
                                        JSONObject result = new JSONObject(
                                                  String.valueOf(obj));
                                        // A code of 0 with no "body" object does nothing at all;
                                        // it neither opens the trial nor falls back to the detail
                                        // page. Any non-zero code opens the detail page.
                                        if (result.getInt("code") == 0)
                                        {
                                             JSONObject tBody = result
                                                       .optJSONObject("body");
                                             if (tBody != null)
                                             {
                                                  TrialReadHelper.onTrialOpened();
                                                  PluginRely.invokeJavascriptActionDoCommend(tBody
                                                            .toString());
                                             }
                                        }
                                        else
                                        { /* 获取试读信息失败，改为打开详情页 */
                                             callOpenBookDetail(BookShelfFragment.this, bookId,
                                                       scheme);
                                        }
                                   } catch (JSONException e)
                                   {
                                        e.printStackTrace();
                                        callOpenBookDetail(BookShelfFragment.this, bookId, scheme);
                                   }
                              }
                         }
                         else
                         { /* 请求失败 */
                              PluginRely.hideProgressDialog();
                              callOpenBookDetail(BookShelfFragment.this, bookId, scheme);
                         }
                    }
               };
               String url = URL.URL_READ_BOOK + "?dk=" + params;
               url = PluginRely.appendURLParam(url);
               PluginRely.getUrlString(HttpChannel.CacheMode.NET_ONLY.getRequstType(),
                         url, httpListener, null);
               // The trial label is set as soon as the request is sent, not when it succeeds.
               if (headLayout.getDigestLayout() != null)
               {
                    headLayout.getDigestLayout().setTrialText("免费试读");
               }
               return;
          }
     }

     /**
      * A book id of 0 opens nothing.
      */
     private void openBookDetail(int bookId, int scheme)
     {
          if (bookId == 0)
          {
               return;
          }
          Bundle bundle = new Bundle();
          // Schemes 26 and 27 open the club detail with playback off; every other scheme opens the
          // book detail with the id passed as a string.
          if ((26 == scheme) || (27 == scheme))
          {
               String hs = "plugin://pluginwebdiff_bookstore/ClubDetailFragment?id="
                         + bookId + "&reqType=" + scheme + "&tryPlay=false";
               ActivityLauncher.openUrl(this.getActivity(), hs, null, -1, true);
          }
          else
          {
               bundle.putString("bookid", String.valueOf(bookId));
               ActivityLauncher.startPluginFragment((Activity) this.getContext(),
                         "plugin://pluginwebdiff_bookdetail/BookDetailFragment", bundle);
          }
     }

     /**
      * An empty url starts the online page without a "url" extra. The result comes back with
      * request code 4099.
      */
     private void openOnlineUrl(String paramString)
     {
          Intent localIntent = new Intent(getActivity(), ActivityOnline.class);
          if (!TextUtils.isEmpty(paramString))
          {
               localIntent.putExtra("url", paramString);
          }
          startActivityForResult(localIntent, 4099);
          Util.overridePendingTransition(getActivity(), R.anim.push_left_in,
                    R.anim.push_left_out);
     }

     private void openLocalBooks()
     {
          getCoverFragmentManager().startFragment(new LocalBookFragment());
     }

     private void reportBookClick(boolean paramBoolean, BookHolder paramBookHolder,
               int paramInt)
     {
          EventMapData localEventMapData = new EventMapData();
          localEventMapData.page_type = "bookshelf";
          localEventMapData.page_name = "书架页";
          localEventMapData.cli_res_type = "bk";
          // The click position is reported as a string, exactly as passed in.
          localEventMapData.cli_res_id = String.valueOf(paramBookHolder.mBookId);
          localEventMapData.cli_res_name = paramBookHolder.mBookName;
          localEventMapData.cli_res_pos = String.valueOf(paramInt);
          ArrayMap<String, String> localArrayMap = new ArrayMap<String, String>();
          localArrayMap.put("booktype", AnalyticsParams.getBookType(paramBookHolder.mBookSrc));
          localArrayMap.put("click_pos", "bs_list");
          localEventMapData.ext = localArrayMap;
          // Only when the flag is set does the event carry the fixed station id.
          if (paramBoolean)
               localEventMapData.station_uid = "S161465752494577";
          Util.clickEvent(localEventMapData);
     }

     /* 
      * 显示编辑框
      */

     private void showTitleEdit()
     {
          // The title edit opens only while isEditEnabled() is false.
          if (isEditEnabled())
          {
               return;
          }
          final String text = titleText.getText().toString();
          searchInput.setText(text);
          selectAllText.setVisibility(View.GONE);
          // The title is made INVISIBLE rather than GONE, so it keeps its space while the name box
          // scales in over it.
          titleText.setVisibility(View.INVISIBLE);
          folderNameLayout.setVisibility(View.VISIBLE);
          // The box scales horizontally from 0 to 1 over 200 ms; focus and keyboard setup wait for
          // the scale to end.
          ShelfAnimationUtil.scale(folderNameLayout, 0.0F, 1.0F, 1.0F, 1.0F, 200L, Boolean.TRUE,
                    new Animation.AnimationListener()
                    {

                         @Override
                         public void onAnimationEnd(Animation arg0)
                         {
                              getFolderEditText(BookShelfFragment.this).post(
                                        new Runnable()
                                        {

                                             @Override
                                             public void run()
                                             {
                                                  getFolderListLayout(
                                                            BookShelfFragment.this)
                                                            .setOnClickListener(getClickListener(BookShelfFragment.this));
                                                  getFolderEditText(BookShelfFragment.this)
                                                            .setFocusableInTouchMode(true);
                                                  getFolderEditText(BookShelfFragment.this)
                                                            .requestFocus();
                                                  String suffix = "";
                                                  if (getFolderEditText(
                                                            BookShelfFragment.this)
                                                            .getText() == null)
                                                  {
                                                       suffix = "";
                                                       
                                                  }
                                                  else
                                                  {
                                                       suffix = getFolderEditText(
                                                                 BookShelfFragment.this)
                                                                 .getText()
                                                                 .toString();
                                                  }
                                                  // Existing text longer than 10 characters is cut
                                                  // first, so it fits the 10-character limit installed
                                                  // below.
                                                  if (suffix.length() > 10)
                                                  {
                                                       getFolderEditText(
                                                                 BookShelfFragment.this)
                                                                 .setText(suffix.substring(
                                                                           0, 10));
                                                  }
                                                  // Failures in limiting or selecting the text are
                                                  // only logged; the edit box still opens.
                                                  try
                                                  {
                                                       Util.limitInputLength(
                                                                 getFolderEditText(BookShelfFragment.this),
                                                                 10);
                                                       getFolderEditText(
                                                                 BookShelfFragment.this)
                                                                 .setSelection(getFolderEditText(
                                                                           BookShelfFragment.this)
                                                                           .getText()
                                                                           .length());
                                                       getFolderEditText(
                                                                 BookShelfFragment.this)
                                                                 .selectAll();
                                                  } catch (Throwable t)
                                                  {
                                                       LOG.E("log", t.getMessage());
                                                  }
                                                  getFolderEditText(BookShelfFragment.this)
                                                            .setHighlightColor(ThemeManager
                                                                      .getInstance()
                                                                      .getColor(R.color.theme_red_font_color));

                                                  // The keyboard request is posted once more, so it
                                                  // runs after the focus request above.
                                                  BookShelfFragment.this.getHandler()
                                                            .post(new Runnable()
                                                            {

                                                                 @Override
                                                                 public void run()
                                                                 {
                                                                      UiUtil.requestVirtualKeyboard(
                                                                                BookShelfFragment.this
                                                                                          .getActivity(),
                                                                                getFolderEditText(BookShelfFragment.this));
                                                                 }

                                                            });
                                             }

                                        });
                         }

                         @Override
                         public void onAnimationRepeat(Animation arg0)
                         {
                         }

                         @Override
                         public void onAnimationStart(Animation arg0)
                         {
                         }

                    });
     }

     /**
      * Which way this toggles is decided by the button's current label text. The label is flipped
      * afterwards, so the next tap does the opposite.
      */
     private void toggleSelectAll2()
     {
          if (isEditEnabled())
          {
               return;
          }
          final String text = selectAllText.getText().toString();
          ArrayMap<String, String> localArrayMap = null;
          int i = 0;
          CopyOnWriteArrayList<BookHolder> localList = ShelfSyncManager.getInstance()
                    .getFoldBooks(currentFolderName2);
          localArrayMap = new ArrayMap<String, String>();
          if (getResources().getString(R.string.public_select_all).equals(text))
          {
               localArrayMap.put("tg", "1");
               if (localList != null)
               {
                    // The count shown on the folder is the list size, taken before the loop.
                    i = localList.size();
                    for (int j = 0; j < localList.size(); j++)
                    {
                         BookHolder itemj = localList.get(j);
                         if (itemj != null)
                         {
                              selectBookHolder(itemj);
                         }

                    }
               }
               BookImageView localObject = gridShelf.findFolderView(currentFolderName2);
               if (localObject != null)
               {
                    ((BookImageView) localObject).setFolderSelectedBookCounts(i);
                    ((BookImageView) localObject).invalidate();
               }
               selectAllText.setText(R.string.public_cancel_select_all);

          }
          else
          {
               localArrayMap.put("tg", "2");
               if (localList != null)
               {
                    for (int j = 0; j < localList.size(); j++)
                    {
                         BookHolder itemj = localList.get(j);
                         if (itemj != null)
                         {
                              unselectBookHolder(itemj);
                         }
                    }
               }
               BookImageView localObject = gridShelf.findFolderView(currentFolderName2);
               if (localObject != null)
               {
                    ((BookImageView) localObject).setFolderSelectedBookCounts(0);
                    ((BookImageView) localObject).invalidate();
               }

               selectAllText.setText(R.string.public_select_all);
          }
          // "tg" is 1 when selecting all and 2 when cancelling.
          BEvent.event("selectAll", localArrayMap);
          BaseAdapter localObject = getCurrentFolderAdapter();
          if (localObject != null)
          {
               ((BaseAdapter) localObject).notifyDataSetChanged();
          }

     }

     /**
      * The runnable runs even when there is no dialog. Only confirmDialog is dismissed, never
      * secondDialog.
      */
     private void dismissDialogThen(Runnable paramRunnable)
     {
          if (confirmDialog != null)
          {
               confirmDialog.dismiss();
          }
          if (paramRunnable != null)
               paramRunnable.run();
     }

     /**
      * A null menu item, or a provider that does not implement ActionProviderCallback, is skipped
      * silently.
      */
     private void notifyMenuActionProvider(android.view.MenuItem menuItem, int state)
     {
          ActionProvider localActionProvider = null;
          if (menuItem != null)
               localActionProvider = MenuItemCompat.getActionProvider(menuItem);
          if ((localActionProvider != null)
                    && ((localActionProvider instanceof ActionProviderCallback)))
          {
               ((ActionProviderCallback) localActionProvider).update(state);
          }
     }

     /**
      * A null holder is ignored. The empty folder is deleted and the shelf reloaded first, so the
      * pre-draw callback below sees the rebuilt grid.
      */
     private void setDataForDragDismissFolderEnd(BookHolder bookHolder)
     {
          if (bookHolder != null)
          {
               DBAdapter localDBAdapter = DBAdapter.getInstance();
               localDBAdapter.deleteFolderIfIsEmpty(bookHolder.mBookClass);
               reloadShelf();
               final ViewTreeObserver observer = gridShelf.getViewTreeObserver();
               observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
               {

                    @Override
                    public boolean onPreDraw()
                    {
                         // The listener removes itself, so the flag reset and state update happen
                         // exactly once, on the first draw after the reload. Returning true lets
                         // that draw go ahead.
                         observer.removeOnPreDrawListener(this);
                         gridShelf.isDragDismissing = false;
                         if (getShelfViewHolder(BookShelfFragment.this) != null)
                         {
                              getShelfViewHolder(BookShelfFragment.this).updateState(2);
                         }
                         return true;
                    }
               });
          }

     }

     /**
      * A folder selects every book it holds, skipping null entries. A single book selects only the
      * holder at index 0. Null views are ignored.
      */
     private void setDragViewSelected(BookImageView bookImageView)
     {
          if (bookImageView != null)
          {
               if (bookImageView.isFolder)
               {
                    CopyOnWriteArrayList<BookHolder> itemj = ShelfSyncManager
                              .getInstance().getFoldBooks(bookImageView.folderName);
                    int i = itemj == null ? 0 : itemj.size();
                    for (int j = 0; j < i; j++)
                    {
                         BookHolder bookHolder = itemj.get(j);
                         if (bookHolder != null)
                         {
                              ClonedEditManager.getInstance().addSelected(bookHolder);
                         }
                    }
               }
               else
               {
                    BookHolder bookHolder = bookImageView.getHolderAt(0);
                    if (bookHolder != null)
                    {
                         ClonedEditManager.getInstance().addSelected(bookHolder);
                    }

               }
          }
     }

     /**
      * The delay is in milliseconds. With time sorting the shelf state is refreshed before
      * scrolling.
      */
     private void setFirstToTop(long data)
     {
          getHandler().postDelayed(new Runnable()
          {
               @Override
               public void run()
               {
                    if (BookSHUtil.isTimeSort())
                    {
                         refreshShelfState(BookShelfFragment.this);
                    }
                    GridView localGridView2 = getFolderGridOf(BookShelfFragment.this);
                    if (localGridView2 != null)
                    {
                         // setSelection(0) right after the smooth scroll makes the folder grid end
                         // at the top even if the scroll is cut short.
                         localGridView2.smoothScrollToPosition(0);
                         localGridView2.setSelection(0);
                    }
               }
          }, data);
     }

     /**
      * The fragment field and ClonedEditManager must change together. Folder pages read the mode
      * from ClonedEditManager, so assigning shelfMode directly would leave them out of step.
      */
     private void setShelfMode(ShelfMode mode)
     {
          shelfMode = mode;
          ClonedEditManager.getInstance().setShelfMode(shelfMode);
     }

     /**
      * The blur view must exist and the frame and mask must be visible before the blur bitmap and
      * snapshot are taken. Only then do the fades and the slide start.
      */
     private void showFolder()
     {
          ensureBlurImageView();
          folderFrame.setVisibility(View.VISIBLE);
          blurMaskView.setVisibility(View.VISIBLE);
          getBlurBitmap();
          updateSnapshot(true);
          ShelfAnimationUtil.alpha(blurMaskView, 0.0F, 1.0F, animDuration, Boolean.FALSE, null);
          ShelfAnimationUtil.alpha(coverImage, 0.0F, 1.0F, animDuration, Boolean.FALSE, null);
          // Type 1 is Animation.RELATIVE_TO_SELF, so the folder slides up from one full height
          // below its place to rest. For example, a 600 px tall folder starts 600 px lower.
          ShelfAnimationUtil.translate(folderLayout, 1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F,
                    animDuration, new Animation.AnimationListener()
                    {

                         @Override
                         public void onAnimationEnd(Animation arg0)
                         {
                              // Folder pages use their pager position as view id. The listeners
                              // are attached only once the slide ends, so the page can be null if
                              // it is not laid out yet.
                              ViewGridFolder localViewGridFolder = (ViewGridFolder) getFolderPager(BookShelfFragment.this)
                                        .findViewById(getFolderPager(BookShelfFragment.this)
                                                  .getCurrentItem());
                              if (localViewGridFolder != null)
                              {
                                   localViewGridFolder.setBookShelfFragment(BookShelfFragment.this);
                                   localViewGridFolder
                                             .setiNotifyListener(getCallbackListener(BookShelfFragment.this));
                                   localViewGridFolder
                                             .setIDismissFolderLitener(getDismissListener(BookShelfFragment.this));
                                   localViewGridFolder
                                             .setmILongClickListener(getLongClickListener(BookShelfFragment.this));
                                   localViewGridFolder
                                             .setOnBookItemClickListener(getBookItemClickListener(BookShelfFragment.this));
                                   // Edit mode follows the mode kept in ClonedEditManager; in
                                   // Eidt_Drag the page is shown without edit mode.
                                   localViewGridFolder
                                             .setEditMode(ClonedEditManager
                                                       .getInstance()
                                                       .getShelfMode() == ShelfMode.Edit_Normal);
                                   ((BookShelfGridAdapter) localViewGridFolder
                                             .getAdapter())
                                             .setISelectedRefresh(getFolderSelectedListener(BookShelfFragment.this));
                              }
                         }

                         @Override
                         public void onAnimationRepeat(Animation arg0)
                         {
                         }

                         @Override
                         public void onAnimationStart(Animation arg0)
                         {
                              refreshEditState(BookShelfFragment.this);
                         }
                    });
          // This is called while the slide is still running, not when it ends.
          updateSelectAllButton();
     }

     /**
      * Runs the theme-dependent refresh only when the active theme and the stored "themeMode"
      * disagree. A stored 0 counts as the default theme, so the default theme with a stored 2
      * gives true != false and triggers it. This method never writes "themeMode", so the check
      * stays true on every call until that value is stored elsewhere.
      */
     private void refreshThemeIfChanged()
     {
          boolean changeTheme = ThemeManager.getInstance().isDefaultTheme() != (SPHelperTemp
                    .getInstance().getInt("themeMode", 0) == 0);
          if (changeTheme)
          {
               gridShelf.setPaddingBottom(
                         ThemeManager.getInstance().isDefaultTheme() ? ViewGridBookShelf.PADDING_BOTTOM_DEFAULT
                                   : ViewGridBookShelf.PADDING_BOTTOM_THEME);
               // Both cached heights are reset so that cover and folder views built after the
               // switch don't reuse sizes measured under the old theme and padding.
               BookImageView.cachedCoverHeight = -1;
               BookImageFolderView.cachedImageHeight = -1;
               Method localObject = null;
               // Clear the grid's recycled views by reflection; fall back to a new adapter if that fails
               Object localObject2 = Util.getField(gridShelf, "mRecycler");
               if (localObject2 != null)
               {
                    localObject = Util.getMethod(localObject2.getClass(), "clear");
                    if (localObject != null)
                    {
                         ((Method) localObject).setAccessible(true);
                         try
                         {
                              ((Method) localObject).invoke(localObject2);
                              // The visible children are not in the recycler, so they are asked to
                              // lay out again to pick up the new sizes.
                              for (int j = 0; j < gridShelf.getChildCount(); j++)
                              {
                                   gridShelf.getChildAt(j).requestLayout();
                              }
                         } catch (IllegalAccessException localIllegalAccessException)
                         {
                              localIllegalAccessException.printStackTrace();
                              localObject = null;
                         } catch (InvocationTargetException localInvocationTargetException)
                         {
                              localInvocationTargetException.printStackTrace();
                              localObject = null;
                         }
                    }
               }
               else
               {
                    localObject = null;
               }
               // localObject is null here when the field is missing, "clear" cannot be found, or
               // the call threw. Installing a fresh adapter makes the grid drop all its old item
               // views instead.
               if (localObject == null)
               {
                    shelfAdapter = new BookShelfAdapter(getActivity());
                    gridShelf.setAdapter(shelfAdapter);
               }
          }
     }

}
