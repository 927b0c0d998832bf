// Stand-in for JDAddressSelector (chihane.jdaddressselector.AddressSelector): a view with a tab row of the
// choices so far and a list of the current level (province, city, county, street) fed by the AddressProvider.
// Tapping an item goes a level down; after the street (or at a level without items) the listener gets the choices.
// Tapping a tab shows that level's list again.
package chihane.jdaddressselector;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public class AddressSelector {

    private static final int LEVELS = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinearLayout view;
    private final TextView[] tabs = new TextView[LEVELS];
    private final ArrayAdapter<Object> adapter;
    private final List<?>[] lists = new List<?>[LEVELS];
    private final Object[] choices = new Object[LEVELS];
    private int level;
    private int requests;
    private AddressProvider provider;
    private OnAddressSelectedListener listener;

    public AddressSelector(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabRow = new LinearLayout(context);
        view.addView(tabRow);
        for (int i = 0; i < LEVELS; i++) {
            final int tabLevel = i;
            tabs[i] = new TextView(context);
            tabs[i].setPadding(24, 24, 24, 24);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(tabLevel);
                }
            });
            tabRow.addView(tabs[i]);
        }
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                choose(adapter.getItem(position));
            }
        });
        view.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public View getView() {
        return view;
    }

    /**
     * Until a provider is set here nothing is listed; the library's selector starts with its own
     * built-in address provider.
     */
    public void setAddressProvider(AddressProvider provider) {
        this.provider = provider;
        provider.provideProvinces(this.<Province>receiver(0));
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * No progress bar shows while an answer is awaited, unlike the library's selector.
     */
    private <T> AddressProvider.AddressReceiver<T> receiver(final int forLevel) {
        final int request = ++requests;
        return new AddressProvider.AddressReceiver<T>() {
            @Override
            public void send(final List<T> data) {
                Runnable apply = new Runnable() {
                    @Override
                    public void run() {
                        if (request != requests) {
                            return; // an answer to a choice that was since changed
                        }
                        if (data == null || data.isEmpty()) {
                            finish();
                        } else {
                            lists[forLevel] = data;
                            show(forLevel);
                        }
                    }
                };
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    apply.run();
                } else {
                    mainHandler.post(apply);
                }
            }
        };
    }

    private void show(int showLevel) {
        if (lists[showLevel] == null) {
            return;
        }
        level = showLevel;
        for (int i = 0; i < LEVELS; i++) {
            tabs[i].setVisibility(i <= level ? View.VISIBLE : View.GONE);
            tabs[i].setText(i < level || (i == level && choices[i] != null) ? String.valueOf(choices[i]) : "请选择");
        }
        adapter.clear();
        adapter.addAll(lists[level]);
    }

    private void choose(Object item) {
        choices[level] = item;
        for (int i = level + 1; i < LEVELS; i++) {
            choices[i] = null;
            lists[i] = null;
        }
        tabs[level].setText(String.valueOf(item));
        switch (level) {
            case 0:
                provider.provideCitiesWith(((Province) item).id, this.<City>receiver(1));
                break;
            case 1:
                provider.provideCountiesWith(((City) item).id, this.<County>receiver(2));
                break;
            case 2:
                provider.provideStreetsWith(((County) item).id, this.<Street>receiver(3));
                break;
            default:
                finish();
        }
    }

    private void finish() {
        if (listener != null) {
            listener.onAddressSelected((Province) choices[0], (City) choices[1], (County) choices[2], (Street) choices[3]);
        }
    }
}
