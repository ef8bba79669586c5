/*
 * Shows up to nine videos from VideosParser as a swipeable carousel with a caption, a dot
 * indicator and arrow buttons, or shows a no-content message when the list is empty. onCreate caps
 * the title count into the static NUM_PAGES, and onCreateView picks the layout from that value.
 * The inner adapter reports the same value as its count and builds one
 * Carousel_ElImparcialTV_Page_Fragment per position. The caption follows the selected page by
 * indexing mTitulos with the pager position, so titles and page data must line up index by index.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Parsers.VideosParser;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class Carousel_ElImparcialTV_Fragment extends Fragment
{

    ViewPager                   mPager;
    PagerAdapter                mPagerAdapter;
    ImageView                   mFlechaIzq;
    ImageView                   mFlechaDer;
    TextView                    mTextView;
    CirclePageIndicator         mPageIndicator;
    static final int            MAX_PAGES = 9;
    /**
     * Static, so every instance shares it and it holds the value from whichever instance last ran
     * onCreate; the adapter's getCount reads it directly.
     */
    static       int            NUM_PAGES;
    ArrayList<String>           mTitulos;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Example: 12 titles give NUM_PAGES 9, 4 titles give 4, and an empty list gives 0, which
        // sends onCreateView to the no-content layout.
        mTitulos  = VideosParser.getVideoList().getTitulo();
        // Verifica el número de elements de getTitulos(). Si tiene algo mayor o igual a MAX_PAGES, asigna MAX_PAGES, caso contrario asigna todos los elementos.
        NUM_PAGES = mTitulos.size() < MAX_PAGES ?  mTitulos.size() : MAX_PAGES;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView;

        // This branch sets no pager fields and attaches no listeners, since the no-content layout
        // has no pager.
        if (NUM_PAGES == 0) // No hay videos disponibles
        {
            mView = inflater.inflate(R.layout.carousel_nocontent, container, false);
            TextView mTextView =(TextView)mView.findViewById(R.id.nocontent_mensaje);
            mTextView.setText("No hay contenido");
        }
        else // Si hay Videos disponible
        {
            mView               = inflater.inflate(R.layout.carousel_elimparcialtv, container, false);
            mPager              = (ViewPager)mView.findViewById(R.id.carousel_elimparcialtv_pager);                 // Objeto ViewPager que muestra el contenido oficial
            // Using the child fragment manager ties the page fragments to this carousel's
            // lifecycle.
            mPagerAdapter       = new ScreenSlidePagerAdapter(getChildFragmentManager());
            mPager.setAdapter(mPagerAdapter);
            mPageIndicator      = (CirclePageIndicator)mView.findViewById(R.id.carousel_elimparcialtv_pageindicator);   // Paginación
            // Once bound, the indicator acts as the pager's page-change listener, which is why the
            // caption listener is registered on the indicator rather than on the pager.
            mPageIndicator.setViewPager(mPager);
            mTextView           = (TextView)mView.findViewById(R.id.carousel_elimparcialtv_textview);
            // Index 0 exists because this branch runs only when NUM_PAGES is at least 1.
            mTextView.setText(mTitulos.get(0));

            mPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
            {
                @Override public void onPageSelected(int position) {
                    mTextView.setText(mTitulos.get(position));
                }
            });

            mFlechaIzq = (ImageView)mView.findViewById(R.id.flecha_izq);
            mFlechaIzq.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v) {
                // Steps back one page with smooth scrolling; on the first page the tap does
                // nothing.
                if( mPager.getCurrentItem() > 0 )
                    mPager.setCurrentItem(mPager.getCurrentItem()-1, true);
                }
            });
            mFlechaDer = (ImageView)mView.findViewById(R.id.flecha_der);
            mFlechaDer.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    if( mPager.getCurrentItem() < NUM_PAGES )
                        mPager.setCurrentItem(mPager.getCurrentItem()+1, true);
                }
            });

            // Only night mode recolors; otherwise the background and caption keep the layout's
            // colors.
            if (ModoNocturno.activado())
            {
                mView.setBackgroundColor(Color.BLACK);
                mTextView.setTextColor(Color.WHITE);
            }
        }
        return mView;
    }


    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
    {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Only the position is passed; the page fragment looks up its thumbnail and link in
            // VideosParser by that index.
            return Carousel_ElImparcialTV_Page_Fragment.create(position);
        }

        @Override
        public int getCount() {
            return Carousel_ElImparcialTV_Fragment.NUM_PAGES;
        }
    }
}
