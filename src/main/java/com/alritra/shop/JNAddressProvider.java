/*
 * Supplies the four-level address picker (province, city, county, street) with data from the
 * server region list. Each public provide method passes only a factory for its level's model
 * object. The shared generic provide fetches the children of a parent id on an IO thread, builds
 * one model per region, and hands the list to the picker's receiver on the main thread. Provinces
 * are the children of id 0, and each deeper level is requested with the id the user picked at the
 * level above.
 */
package com.alritra.shop;

import com.alritra.shop.common.api.PhpAPIManager;
import com.alritra.shop.common.api.bean.JnRegions;
import com.alritra.shop.common.api.bean.RegionsList;
import com.alritra.shop.common.utils.Tip;

import java.util.ArrayList;
import java.util.List;

import chihane.jdaddressselector.AddressProvider;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 地址选择器的数据源：省、市、区、街道四级地区从服务器的地区列表（ecapi.region.list，region_id 为上级地区 id，
 * 省级的上级为 0）逐级读取。页面按省市区街道四级取值，所以每一级都要有下级：某地区下没有下级时，
 * 给一个与它同 id 的“全部”，选择总能走到街道一级。读取失败时提示，列表不变。
 */
public class JNAddressProvider implements AddressProvider {

    /** 省级地区的上级 id */
    private static final int ROOT_REGION_ID = 0;

    /** 把地区 id、名称做成选择器某一级的对象 */
    private interface Level<T> {
        /**
         * The factory lets one generic fetch build Province, City, County or Street objects.
         */
        T create(int id, String name);
    }

    @Override
    public void provideProvinces(AddressReceiver<Province> addressReceiver) {
        provide(ROOT_REGION_ID, addressReceiver, new Level<Province>() {
            @Override
            public Province create(int id, String name) {
                Province province = new Province();
                province.id = id;
                province.name = name;
                return province;
            }
        });
    }

    @Override
    public void provideCitiesWith(int provinceId, AddressReceiver<City> addressReceiver) {
        provide(provinceId, addressReceiver, new Level<City>() {
            @Override
            public City create(int id, String name) {
                City city = new City();
                city.id = id;
                city.name = name;
                return city;
            }
        });
    }

    @Override
    public void provideCountiesWith(int cityId, AddressReceiver<County> addressReceiver) {
        provide(cityId, addressReceiver, new Level<County>() {
            @Override
            public County create(int id, String name) {
                County county = new County();
                county.id = id;
                county.name = name;
                return county;
            }
        });
    }

    @Override
    public void provideStreetsWith(int countyId, AddressReceiver<Street> addressReceiver) {
        provide(countyId, addressReceiver, new Level<Street>() {
            @Override
            public Street create(int id, String name) {
                Street street = new Street();
                street.id = id;
                street.name = name;
                return street;
            }
        });
    }

    /**
     * 读取 parentId 的下级地区，在主线程交给选择器
     */
    private <T> void provide(final int parentId, final AddressReceiver<T> addressReceiver, final Level<T> level) {
        // subscribeOn(io) keeps the request off the main thread. observeOn(main) is needed because
        // the receiver updates the picker's views.
        PhpAPIManager.getRegionList(String.valueOf(parentId), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegionsList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a toast is shown and the receiver is never called, so the picker
                        // keeps whatever list it had.
                        Tip.show("地区加载失败，请检查您的网络状态！");
                    }

                    @Override
                    public void onNext(RegionsList regionsList) {
                        // A non-zero error_code shows the server's message and sends nothing. The
                        // "" + concatenation turns a null description into the text "null" instead
                        // of throwing.
                        if (regionsList.getError_code() != 0) {
                            Tip.show("" + regionsList.getError_desc());
                            return;
                        }
                        List<T> list = new ArrayList<>();
                        // Null regions are treated like an empty list.
                        if (regionsList.getRegions() != null) {
                            for (JnRegions region : regionsList.getRegions()) {
                                list.add(level.create(region.getId(), region.getName()));
                            }
                        }
                        // For a lower level, an empty result becomes one entry with the parent's
                        // own id, for example county 1234 with no streets sends Street{id=1234,
                        // name=全部}. This keeps the picker able to reach the street level.
                        if (list.isEmpty()) {
                            // At the root an empty list is not sent, so the receiver is not
                            // called.
                            if (parentId == ROOT_REGION_ID) {
                                return;
                            }
                            list.add(level.create(parentId, "全部"));
                        }
                        addressReceiver.send(list);
                    }
                });
    }
}
