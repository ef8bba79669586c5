/*
 * Shows up to nine photo galleries from GaleriasParser as a swipeable carousel under a fixed
 * header, with a caption, a dot indicator and arrow buttons. When there are no galleries, it shows
 * the header and a no-content message instead. onCreate caps the title count into the static
 * NUM_PAGES, and onCreateView picks the layout from it. The inner adapter returns that count and
 * builds one Carousel_Galerias_Page_Fragment per position. The caption is taken from mTitulos by
 * pager position, and both colors are set explicitly in day mode as well as night mode.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Parsers.GaleriasParser;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class Carousel_Galerias_Fragment extends Fragment
{
	ViewPager                   mPager;
	PagerAdapter                mPagerAdapter;
	ImageView                   mFlechaIzq;
	ImageView                   mFlechaDer;
	TextView                    mTextView;
	CirclePageIndicator         mPageIndicator;
	static final int            MAX_PAGES = 9;
	/**
	 * Static, so all instances share one count, written by the latest onCreate and read by the
	 * adapter's getCount.
	 */
	static       int            NUM_PAGES;
    ArrayList<String>           mTitulos;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // Example: 15 galleries give NUM_PAGES 9, 3 give 3, and none give 0, which selects the
        // no-content layout.
        mTitulos = GaleriasParser.getGaleriasList().getTitulo();
        // Verifica el número de elements de getTitulos(). Si tiene algo mayor o igual a MAX_PAGES, asigna MAX_PAGES, caso contrario asigna todos los elementos.
        NUM_PAGES = mTitulos.size() < MAX_PAGES ?  mTitulos.size() : MAX_PAGES;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        View mView;

		// Both branches style the header the same way, because each layout carries its own view
		// with the header id.
		if (NUM_PAGES == 0) // No hay imágenes disponibles
        {
            mView                     = inflater.inflate(R.layout.carousel_nocontent, container, false);
            TextView texto_header     = (TextView)mView.findViewById(R.id.header);
            texto_header.setText("GALERÍAS");
            // createFromAsset throws if the font path is missing from the assets, and the font is
            // loaded again on every view creation.
            texto_header.setTypeface(Typeface.createFromAsset(this.getResources().getAssets(), "font/BrandonGrotesque-Bold.otf"));
            // The unit is density-independent pixels, so 17 keeps the same physical size across
            // screen densities.
            texto_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            TextView mTextView        = (TextView)mView.findViewById(R.id.nocontent_mensaje);
            mTextView.setText("No hay contenido");
        }
        else // Si hay imágenes disponible
        {
            mView                = inflater.inflate(R.layout.carousel_galerias, container, false);
            mPager               = (ViewPager)mView.findViewById(R.id.carousel_galerias_pager);                 // Objeto ViewPager que muestra el contenido oficial
            // Pages go into this carousel's own child fragment manager.
            mPagerAdapter        = new ScreenSlidePagerAdapter(getChildFragmentManager());
            mPager.setAdapter(mPagerAdapter);
            mPageIndicator       = (CirclePageIndicator)mView.findViewById(R.id.carousel_galerias_pageindicator);   // Paginación
            // After binding, the indicator forwards page changes, so the caption listener below is
            // registered on it rather than on the pager.
            mPageIndicator.setViewPager(mPager);

            TextView texto_header     = (TextView)mView.findViewById(R.id.header);
            texto_header.setText("GALERÍAS");
            texto_header.setTypeface(Typeface.createFromAsset(this.getResources().getAssets(), "font/BrandonGrotesque-Bold.otf"));
            texto_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

            mTextView            = (TextView)mView.findViewById(R.id.carousel_galerias_textview);
            // Index 0 is present because this branch runs only when NUM_PAGES is at least 1.
            mTextView.setText(mTitulos.get(0));
            mPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
            {
                @Override
                public void onPageSelected(int position)
                {
                    mTextView.setText(mTitulos.get(position));
                }
            });

            mFlechaIzq           = (ImageView)mView.findViewById(R.id.flecha_izq);
            mFlechaIzq.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    // Steps back one page with animation; on page 0 the tap is ignored.
                    if(mPager.getCurrentItem() > 0)
                        mPager.setCurrentItem(mPager.getCurrentItem()-1, true);
                }
            });

            mFlechaDer           = (ImageView)mView.findViewById(R.id.flecha_der);
            mFlechaDer.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    // Moves forward one page with smooth scrolling while the current index is
                    // below NUM_PAGES.
                    if( mPager.getCurrentItem() < NUM_PAGES )
                        mPager.setCurrentItem(mPager.getCurrentItem()+1, true);
                }
            });

            // Setting both colors in each branch means the background and caption never depend on
            // the layout's defaults.
            if (ModoNocturno.activado())
            {
                mView.setBackgroundColor(Color.BLACK);
                mTextView.setTextColor(Color.WHITE);
            }
            else
            {
                mView.setBackgroundColor(Color.WHITE);
                mTextView.setTextColor(Color.BLACK);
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
		public Fragment getItem(int position) {
			// The page fragment receives only its position and looks up the gallery data in
			// GaleriasParser by that index.
			return Carousel_Galerias_Page_Fragment.create(position);
		}

		@Override
		public int getCount() {
			// The value comes from the static count, so it follows the most recent onCreate of any
			// instance.
			return Carousel_Galerias_Fragment.NUM_PAGES;
		}
	}
}
