/*
 * Turns an integer module type into a module adapter by calling the static factory of one of eight
 * concrete BaseModule types. The ids are fixed by the switch and mean nothing inside this class;
 * callers get whatever each factory returns.
 */
package com.talnedor.app.utils;

import com.talnedor.app.adapter.AstrologyModule;
import com.talnedor.app.adapter.BannerDelegate;
import com.talnedor.app.adapter.BaseModule;
import com.talnedor.app.adapter.LiveModuleAdapter;
import com.talnedor.app.adapter.LuckyModuleAdapter;
import com.talnedor.app.adapter.MasterRecommendAdapter;
import com.talnedor.app.adapter.MasterServiceModuleAdapter;
import com.talnedor.app.adapter.TarotModuleAdapter;
import com.talnedor.app.adapter.VoiceCardDelegate;

public class AdapterFactory {
    // maps a module type id to its adapter, null for unknown ids
    public static BaseModule createAdapter(int adapterType) {
        BaseModule adapterModule = null;
        // Only 7, 9, 10, 13, 15, 17, 19 and 20 are handled, so a neighbouring id such as 8 or 11
        // reaches the return with nothing assigned and callers must check the result.
        switch (adapterType) {
        	case 7:
        		adapterModule = LuckyModuleAdapter.newInstance();
        		break;
        	case 9:
        		adapterModule = TarotModuleAdapter.newInstance();
        		break;
        	case 10:
        		adapterModule = VoiceCardDelegate.newInstance();
        		break;
        	case 13:
        		adapterModule = AstrologyModule.newInstance();
        		break;
        	case 15:
        		adapterModule = MasterServiceModuleAdapter.newInstance();
        		break;
        	case 17:
        		adapterModule = MasterRecommendAdapter.newInstance();
        		break;
        	case 19:
        		adapterModule = BannerDelegate.create();
        		break;
        	case 20:
        		adapterModule = LiveModuleAdapter.newInstance();
        		break;
        }
        return adapterModule;
    }
}
