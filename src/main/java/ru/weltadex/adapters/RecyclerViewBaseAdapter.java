/*
 * Keeps a RecyclerView adapter's rows in a SortedList. The list's callback passes each insert,
 * remove, move and change on to the matching notify call while notifications are on. Ordering
 * comes from the supplied Comparator, and the identity and content checks come from the
 * EqualsComparator, both read through that callback. setData merges a new collection into the list
 * in one batch: it drops old items with no match, adds unmatched new ones and replaces matched
 * ones whose contents differ. get, indexOf, remove and update all work on positions in the sorted
 * list.
 */
package ru.weltadex.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import ru.weltadex.collection.SortedList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class RecyclerViewBaseAdapter<T extends RecyclerView.ViewHolder, I> extends RecyclerSwipeAdapter<T> {

    /**
     * May be null; compare then returns 0 for every pair, so no item is ordered before another.
     */
    private Comparator<I> comparator;

    private EqualsComparator<I> equalsComparator;

    /**
     * Starts true; while false the list still changes but the RecyclerView is not told, so it must
     * be refreshed some other way before it is drawn again.
     */
    private boolean isNotifyEnable = true;

    private SortedList<I> items;

    private SortedList.Callback<I> sortCallback = new SortedList.Callback<I>() {

        @Override
        public int compare(I o1, I o2) {
            return comparator == null ? 0 : comparator.compare(o1, o2);
        }

        @Override
        public void onInserted(int position, int count) {
            if (isNotifyEnable)
                notifyItemRangeInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            if (isNotifyEnable)
                notifyItemRangeRemoved(position, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            if (isNotifyEnable)
                notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onChanged(int position, int count) {
            if (isNotifyEnable)
                notifyItemRangeChanged(position, count);
        }

        @Override
        public boolean areContentsTheSame(I oldItem, I newItem) {
            // With no equalsComparator both checks return false, so setData matches nothing: every
            // old item is removed and every new one is added.
            return equalsComparator != null && equalsComparator.areContentsTheSame(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(I item1, I item2) {
            return equalsComparator != null && equalsComparator.areItemsTheSame(item1, item2);
        }

    };

    /**
     * Построение адаптера
     * @param klass - класс итемов
     * @param comparator - компаратор итемов
     * @param equalsComparator - компаратор на равенство итемов
     */
    public RecyclerViewBaseAdapter(Class<I> klass, Comparator<I> comparator, EqualsComparator<I> equalsComparator) {
        this.comparator = comparator;
        this.equalsComparator = equalsComparator;
        // The fields must be set before this line, because the callback reads them on every call.
        items = new SortedList<I>(klass, sortCallback);
    }

    /**
     * Включить перерисовку
     */
    public void enableNotify() {
        isNotifyEnable = true;
    }

    /**
     * Отключить перерисовку
     */
    public void disableNotify() {
        isNotifyEnable = false;
    }

    public SortedList<I> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public I get(int position) {
        // Out-of-range positions, negative ones included, give null instead of an exception.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int indexOf(I item) {
        return items.indexOf(item);
    }

    /**
     * Установка данных: удаляет отсутствующие, добавляет новые и обновляет изменённые итемы
     */
    public void setData(Collection<I> data) {
        // Batching starts at once, but the merge runs later. just is subscribed on a new thread
        // and the map step is moved to the main thread, so setData returns before the list
        // changes. endBatchedUpdates runs after the map, on completion or on error, and closes the
        // batch.
        items.beginBatchedUpdates();

        Observable.just(new Object())
                  .subscribeOn(Schedulers.newThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .map(value -> {
            // First pass: each old item with no areItemsTheSame match in data is collected and
            // then removed, at a cost of old count times new count comparisons; with old A, B, C
            // and new B, C, D, only A is removed.
            List<I> itemsToDelete = new ArrayList<>();
            for (I itemOld : items) {
                boolean exist = false;
                for (I itemNew : data) {
                    if (sortCallback.areItemsTheSame(itemOld, itemNew)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    itemsToDelete.add(itemOld);
                }
            }
            for (I item : itemsToDelete) {
                items.remove(item);
            }
            List<I> itemsToAdd = new ArrayList<>();
            List<I> itemsToUpdate = new ArrayList<>();
            // Second pass runs against the trimmed list: in the same example B and C match and go
            // to update, while D goes to add.
            for (I itemNew : data) {
                boolean exist = false;
                for (I itemOld : items) {
                    if (sortCallback.areItemsTheSame(itemOld, itemNew)) {
                        exist = true;
                        break;
                    }
                }
                if (exist) {
                    itemsToUpdate.add(itemNew);
                } else {
                    itemsToAdd.add(itemNew);
                }
            }

            items.addAll(itemsToAdd);

            // Positions are looked up after addAll because the additions shift indices. Only
            // matched items whose contents differ are written, so unchanged rows are left alone.
            for (I itemNew : itemsToUpdate) {
                for (int i = 0; i < items.size(); i++) {
                    I itemOld = items.get(i);
                    if (sortCallback.areItemsTheSame(itemOld, itemNew)) {
                        if (!sortCallback.areContentsTheSame(itemOld, itemNew)) {
                            items.updateItemAt(i, itemNew);
                        }
                        break;
                    }
                }
            }

            // The value passes through unchanged; only the changes made to items matter.
            return value;
        })                    .subscribe(result -> {},
                      throwable -> items.endBatchedUpdates(), () -> items.endBatchedUpdates());
    }

    /**
     * Удаление
     * @param position - позиция удаляемого итема
     * @return удалённый итем
     */
    public I remove(int position) {
        // Takes a position in the sorted order, such as one from indexOf.
        return items.removeItemAt(position);
    }

    /**
     * Обновление
     */
    public void update(int position) {
        I item = get(position);
        // Hands the object at the position back to updateItemAt, for items changed in place whose
        // row has to be redrawn.
        items.updateItemAt(position, item);
    }

    /**
     * Это наш комаратор.
     * Комаратор равенства должен реализовывать корректное сравнение объектов
     * @param <I>
     */
    public interface EqualsComparator<I> {

        /**
         * areItemsTheSame decides whether two objects are the same entry, which setData uses to
         * pair old with new; areContentsTheSame decides whether a paired entry needs updating.
         */
        boolean areContentsTheSame(I oldItem, I newItem);

        boolean areItemsTheSame(I item1, I item2);

    }

}
