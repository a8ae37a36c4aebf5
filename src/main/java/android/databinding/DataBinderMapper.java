/*
 * Connects layout resources and view tags to the app's binding classes, and turns property ids
 * back into names for the data-binding runtime. getDataBinder picks a binding by layout id and
 * calls its bind with the view and the component. getLayoutId recovers that layout id from a root
 * view's tag string. convertBrIdToString looks a BR id up in InnerBrLookup.sKeys, whose positions
 * match the values in BR.
 */
package android.databinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 15;

  public DataBinderMapper() {
  }

  /**
   * Each known single-root layout maps to the bind method of its own binding class; any other id,
   * including the 0 that getLayoutId returns for an unknown tag, falls out of the switch and
   * yields null.
   */
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
    switch(layoutId) {
                case ru.dalbevel.mentalnote.R.layout.activity_edit_entry:
                    return ru.dalbevel.mentalnote.databinding.ActivityEditEntryBinding.bind(view, bindingComponent);
                case ru.dalbevel.mentalnote.R.layout.activity_history:
                    return ru.dalbevel.mentalnote.databinding.ActivityHistoryBinding.bind(view, bindingComponent);
                case ru.dalbevel.mentalnote.R.layout.fragment_recording:
                    return ru.dalbevel.mentalnote.databinding.FragmentRecordingBinding.bind(view, bindingComponent);
                case ru.dalbevel.mentalnote.R.layout.view_audio_entry:
                    return ru.dalbevel.mentalnote.databinding.ViewAudioEntryBinding.bind(view, bindingComponent);
                case ru.dalbevel.mentalnote.R.layout.view_entry:
                    return ru.dalbevel.mentalnote.databinding.ViewEntryBinding.bind(view, bindingComponent);
                case ru.dalbevel.mentalnote.R.layout.view_entry_reminder:
                    return ru.dalbevel.mentalnote.databinding.ViewEntryReminderBinding.bind(view, bindingComponent);
                case ru.dalbevel.mentalnote.R.layout.view_file:
                    return ru.dalbevel.mentalnote.databinding.ViewFileBinding.bind(view, bindingComponent);
                case ru.dalbevel.mentalnote.R.layout.view_file_add_more:
                    return ru.dalbevel.mentalnote.databinding.ViewFileAddMoreBinding.bind(view, bindingComponent);
                case ru.dalbevel.mentalnote.R.layout.view_history_item:
                    return ru.dalbevel.mentalnote.databinding.ViewHistoryItemBinding.bind(view, bindingComponent);
                    }
    return null;
  }

  /**
   * Variant for a layout inflated as several root views; no layout here is handled that way, so it
   * returns null for every id.
   */
  android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] view, int layoutId) {
    return null;
  }

  /**
   * Returns 0 for a null tag or one not listed, and 0 is not a real resource id, so callers can
   * test for it.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The switch narrows by hash and each case still calls equals, so a different string that
    // shares a hash breaks out and reaches return 0. Example: "layout/view_entry_0" lands in the
    // case paired with 2041665230, equals succeeds and R.layout.view_entry comes back.
    final int code = tag.hashCode();
    switch(code) {
            case -1725795207: {
                if(tag.equals("layout/activity_edit_entry_0")) {
                    return ru.dalbevel.mentalnote.R.layout.activity_edit_entry;
                }
                break;
            }
            case -1197275878: {
                if(tag.equals("layout/activity_history_0")) {
                    return ru.dalbevel.mentalnote.R.layout.activity_history;
                }
                break;
            }
            case 1739894712: {
                if(tag.equals("layout/fragment_recording_0")) {
                    return ru.dalbevel.mentalnote.R.layout.fragment_recording;
                }
                break;
            }
            case 475469605: {
                if(tag.equals("layout/view_audio_entry_0")) {
                    return ru.dalbevel.mentalnote.R.layout.view_audio_entry;
                }
                break;
            }
            case 2041665230: {
                if(tag.equals("layout/view_entry_0")) {
                    return ru.dalbevel.mentalnote.R.layout.view_entry;
                }
                break;
            }
            case 1160491717: {
                if(tag.equals("layout/view_entry_reminder_0")) {
                    return ru.dalbevel.mentalnote.R.layout.view_entry_reminder;
                }
                break;
            }
            case -1157305950: {
                if(tag.equals("layout/view_file_0")) {
                    return ru.dalbevel.mentalnote.R.layout.view_file;
                }
                break;
            }
            case 2053904882: {
                if(tag.equals("layout/view_file_add_more_0")) {
                    return ru.dalbevel.mentalnote.R.layout.view_file_add_more;
                }
                break;
            }
            case 959490692: {
                if(tag.equals("layout/view_history_item_0")) {
                    return ru.dalbevel.mentalnote.R.layout.view_history_item;
                }
                break;
            }
        }
    return 0;
  }

  /**
   * Ids below 0 or at least 37, the length of sKeys, give null instead of an index error; id 10
   * gives "entry", matching BR.entry.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

    /**
     * Holds the names in the same order as the BR values, so inserting or reordering in one list
     * without the other makes every later id resolve to the wrong name.
     */
    private static class InnerBrLookup {
        /**
         * Because it sits in a nested class, the array is built on first use of InnerBrLookup,
         * which happens in convertBrIdToString.
         */
        static String[] sKeys = new String[] {
            "_all"
            ,"addMore"
            ,"backgroungColor"
            ,"clicked"
            ,"completed"
            ,"created"
            ,"data"
            ,"deleted"
            ,"dragable"
            ,"dragableColor"
            ,"entry"
            ,"entryFile"
            ,"files"
            ,"filesCount"
            ,"from"
            ,"id"
            ,"importance"
            ,"onClickListener"
            ,"onLongClickListener"
            ,"onSwipeListener"
            ,"openSwipe"
            ,"playing"
            ,"progress"
            ,"remindData"
            ,"remindDatetime"
            ,"remindTime"
            ,"remind_datetime"
            ,"remind_send"
            ,"selected"
            ,"sync_id"
            ,"text"
            ,"to"
            ,"uid"
            ,"updated"
            ,"viewModel"
            ,"visibileBottomMargin"
            ,"weight"
        };
    }
}
