/*
 * Static data-binding adapters that turn custom layout attributes into view state: visibility,
 * long clicks, swipe enabling and open state, underlined text, width, touch blocking, and a list
 * of file rows built off the main thread. Each adapter receives the bound view and the bound
 * value, and several of them check the view's type first and leave a view of another type
 * unchanged.
 */
package ru.dalbevel.mentalnote.utils;

import android.databinding.BindingAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import java.util.List;

import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.content.EntryFile;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DataBindingUtils {
  @BindingAdapter("android:binding_visibility")
  public static void setVisibility(View view, boolean visibility) {
    // False maps to GONE rather than INVISIBLE, so a hidden view takes no space, and requestLayout
    // makes the parent measure again.
    view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    view.requestLayout();
  }

  @BindingAdapter("android:binding_visibility")
  public static void setLongClickListener(View view, View.OnLongClickListener listener) {
    view.setOnLongClickListener(listener);
  }

  @BindingAdapter("android:swipe")
  public static void setSwipe(View view, boolean swipe) {
    if (view instanceof SwipeLayout) {
      ((SwipeLayout) view).setSwipeEnabled(swipe);
    }
  }

  @BindingAdapter("android:entry_files")
  public static void setEntryFiles(View view, List<EntryFile> fileList) {
    // A view that is not a ViewGroup is left as it is.
    if (view instanceof ViewGroup) {
      ((ViewGroup) view).removeAllViews();
      // rows still coming from an earlier list are dropped
      Subscription previous = (Subscription) view.getTag(R.id.entry_files);
      // This tag is where the method stores its own subscription, so each bind finds the one from
      // the bind before; on the first bind it is null.
      if (previous != null) previous.unsubscribe();
      final LayoutInflater inflater = LayoutInflater.from(view.getContext());

      final ViewGroup viewGroup = ((ViewGroup) view);

      // Each file name is shown underlined in its own inflated row
      view.setTag(R.id.entry_files, Observable.from(fileList)
              .map(file -> "<u>" + file.filename + "</u>")
              .map(Html::fromHtml)
              .map(filename -> {
                // This runs on the io scheduler like the other map steps; attachToRoot is false so
                // the row only joins the group later, when addView runs on the main thread in list
                // order.
                View v = inflater.inflate(R.layout.view_entry_file, viewGroup, false);
                TextView tv = (TextView) v.findViewById(R.id.text_file_name);
                tv.setText(filename);
                return v;
              })
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(viewGroup::addView, Throwable::printStackTrace));
    }
  }

  @BindingAdapter("android:text_underline")
  public static void setTextunderline(View view, String text) {
    // Any view other than a TextView is left unchanged; the text is parsed as HTML, so markup
    // inside it is interpreted as well.
    if (view instanceof TextView) {
      ((TextView) view).setText(Html.fromHtml("<u>" + text + "</u>"));
    }
  }


  @BindingAdapter("android:bind_layout_width")
  public static void setWidth(View view, int w) {
    // The view must already have layout params; no requestLayout is issued, so the new width takes
    // effect at the next layout pass.
    view.getLayoutParams().width = w;
  }

  @BindingAdapter("bind:ignore_touch_events")
  public static void ignoreTouchEvents(View view, boolean ignore) {
    // Returning true consumes every touch so the view's own handling never sees it, while false
    // lets touches through; any earlier touch listener is replaced.
    view.setOnTouchListener((v, event) -> ignore);
  }

  @BindingAdapter("android:open_swipe_state")
  public static void setOpenSwipeState(View view, boolean state) {
    if (view instanceof SwipeLayout) {
      SwipeLayout swipeLayout = (SwipeLayout) view;
      if (state) {
        // True opens the layout with animation toward the left edge, and false closes it with
        // animation.
        swipeLayout.open(true, SwipeLayout.DragEdge.Left);
      } else {
        swipeLayout.close(true);
      }
    }
  }

}
