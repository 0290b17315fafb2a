/*
 * Shows order history as three swipeable pages under a tab strip, with a back image that closes
 * the screen. onCreate builds the three fragments in a fixed order and hands them to
 * MyViewPagerAdapter on the ViewPager2. It then links the TabLayout through a TabLayoutMediator
 * that labels each tab by its page position.
 */
package com.evvitec.client.index.selfcenter.selforder;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evvitec.client.R;
import com.evvitec.client.index.MyViewPagerAdapter;
import com.evvitec.client.index.selfcenter.selforder.fragment.DaiJiaOrderFragment;
import com.evvitec.client.index.selfcenter.selforder.fragment.KuaiCheOrderFragment;
import com.evvitec.client.index.selfcenter.selforder.fragment.ZhuanXianOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderActivity extends AppCompatActivity {


    private ImageView imageViewBack;
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    private MyViewPagerAdapter myViewPagerAdapter;
    private TabLayoutMediator tabLayoutMediator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);
        imageViewBack = findViewById(R.id.imageView_back);
        tabLayout = findViewById(R.id.tablayout);
        viewPager2 = findViewById(R.id.viewPager2);

        // 初始化Fragment
        List<Fragment> mFragments = new ArrayList<>();
        // The order of these adds fixes page positions 0, 1 and 2, which onConfigureTab labels by
        // the same indices; reordering the fragments without changing those branches pairs each
        // tab with the wrong page.
        mFragments.add(new KuaiCheOrderFragment());
        mFragments.add(new ZhuanXianOrderFragment());
        mFragments.add(new DaiJiaOrderFragment());
        // The adapter is set before attach() runs below, because TabLayoutMediator.attach()
        // requires the ViewPager2 to already have an adapter and creates one tab per adapter item.
        myViewPagerAdapter = new MyViewPagerAdapter(this, mFragments);
        // 给ViewPager2设置Adapter
        viewPager2.setAdapter(myViewPagerAdapter);
        // 将TabLayout和ViewPager2关联起来
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Only positions 0 to 2 get text, so a fourth fragment would show an unlabeled
                // tab.
                if (position == 0) {
                    tab.setText("快车");
                }
                else if (position == 1) {
                    tab.setText("专线");
                }
                else if (position == 2) {
                    tab.setText("代驾");
                }
            }
        });
        // 构建关联
        tabLayoutMediator.attach();

        // Tapping the back image finishes this activity.
        imageViewBack.setOnClickListener(view -> finish());
    }
}
