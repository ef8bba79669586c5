/*
 * Shows up to nine citizen-reporter items as a swipeable carousel under a fixed header, with a
 * caption, a dot indicator and arrow buttons. When there are none, it shows the header and a
 * no-content message instead. When declared in a layout, it removes itself from its fragment
 * manager as it is inflated. Its adapter uses that same manager instead of a child manager.
 * onCreate caps the title count into the static NUM_PAGES, and onCreateView chooses the layout
 * from it. The inner adapter reports that count and builds one Carousel_Reportero_Page_Fragment
 * per position, with captions taken from mTitulos by pager position.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Parsers.ReporteroCiudadanoParser;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class Carousel_Reportero_Fragment extends Fragment
{
	ViewPager                   mPager;
	PagerAdapter                mPagerAdapter;
	ImageView                   mFlechaIzq;
	ImageView                   mFlechaDer;
	TextView                    mTextView;
	CirclePageIndicator         mPageIndicator;
	static final int            MAX_PAGES = 9;
	/**
	 * Static, so one value is shared by all instances: whichever ran onCreate last sets it, and
	 * getCount reads it.
	 */
	static       int            NUM_PAGES;
    ArrayList<String>           mTitulos;


    // Nos aseguramos que el fragment inflado desde el layout sea eliminado
    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState)
    {
        // This overload calls super first and then schedules removal; the null check skips removal
        // while no fragment manager is set.
        super.onInflate(context, attrs, savedInstanceState);
        FragmentManager fm = getFragmentManager();
        if (fm != null)
            fm.beginTransaction().remove(this).commit();
    }



    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState)
    {
        // The Activity overload performs the same removal but before calling super, and commit
        // only schedules the transaction rather than running it immediately.
        FragmentManager fm = getFragmentManager();
        if (fm != null)
            fm.beginTransaction().remove(this).commit();
        super.onInflate(activity, attrs, savedInstanceState);
    }



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // Example: 20 items give NUM_PAGES 9, 5 give 5, and an empty list gives 0, which selects
        // the no-content layout below.
        mTitulos = ReporteroCiudadanoParser.getGaleriasList().getTitulo();
        // Verifica el número de elements de getTitulos(). Si tiene algo mayor o igual a MAX_PAGES, asigna MAX_PAGES, caso contrario asigna todos los elementos.
        NUM_PAGES = mTitulos.size() < MAX_PAGES ?  mTitulos.size() : MAX_PAGES;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        View mView;

		// The no-content branch leaves the pager, indicator and arrow fields unset, so none of the
		// listeners exist in this case.
		if (NUM_PAGES == 0) // No hay imágenes disponibles
        {
            mView                     = inflater.inflate(R.layout.carousel_nocontent, container, false);
            TextView texto_header     = (TextView)mView.findViewById(R.id.header);
            texto_header.setText("REPORTERO CIUDADANO");
            // createFromAsset throws if this font path is absent from the assets; the font is
            // reloaded on every call.
            texto_header.setTypeface(Typeface.createFromAsset(this.getResources().getAssets(), "font/BrandonGrotesque-Bold.otf"));
            // The size is given in density-independent pixels, so it scales with screen density.
            texto_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            TextView mTextView        = (TextView)mView.findViewById(R.id.nocontent_mensaje);
            mTextView.setText("No hay contenido");
        }
        else // Si hay imágenes disponible
        {
            mView                = inflater.inflate(R.layout.carousel_reportero, container, false);
            mPager               = (ViewPager)mView.findViewById(R.id.carousel_reportero_pager);                 // Objeto ViewPager que muestra el contenido oficial
            // Pages go into the fragment manager that holds this carousel: it removes itself from
            // that manager on inflation, and a child manager would destroy them with it.
            mPagerAdapter        = new ScreenSlidePagerAdapter(getFragmentManager());
            // Every page fragment the adapter creates goes into the manager passed above,
            // alongside this carousel's siblings, not under this fragment.
            mPager.setAdapter(mPagerAdapter);
            mPageIndicator       = (CirclePageIndicator)mView.findViewById(R.id.carousel_reportero_pageindicator);   // Paginación
            // Binding makes the indicator forward page changes, so the caption listener is
            // attached to the indicator, not the pager.
            mPageIndicator.setViewPager(mPager);

            TextView texto_header     = (TextView)mView.findViewById(R.id.header);
            texto_header.setText("REPORTERO CIUDADANO");
            texto_header.setTypeface(Typeface.createFromAsset(this.getResources().getAssets(), "font/BrandonGrotesque-Bold.otf"));
            texto_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

            mTextView            = (TextView)mView.findViewById(R.id.carousel_reportero_textview);
            // Index 0 is valid because this branch only runs when NUM_PAGES is at least 1.
            mTextView.setText(mTitulos.get(0));
            mPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
            {
                @Override
                public void onPageSelected(int position) {
                    mTextView.setText(mTitulos.get(position));
                }
            });

            mFlechaIzq           = (ImageView)mView.findViewById(R.id.flecha_izq);
            mFlechaIzq.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v) {
                    // Steps back one page with animation; on the first page the tap has no effect.
                    if(mPager.getCurrentItem() > 0)
                        mPager.setCurrentItem(mPager.getCurrentItem()-1, true);
                }
            });
            mFlechaDer           = (ImageView)mView.findViewById(R.id.flecha_der);
            mFlechaDer.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    // Advances one page with smooth scrolling while the current index is below
                    // NUM_PAGES.
                    if( mPager.getCurrentItem() < NUM_PAGES )
                        mPager.setCurrentItem(mPager.getCurrentItem()+1, true);
                }
            });

            // Only night mode recolors; otherwise the background and caption keep the colors from
            // the layout.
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
		public Fragment getItem(int position) {
			// Only the position is passed; the page fragment finds its own data by that index.
			return Carousel_Reportero_Page_Fragment.create(position);
		}

		@Override
		public int getCount() {
			// Reads the static count, so the page total matches the most recent onCreate of any
			// instance.
			return Carousel_Reportero_Fragment.NUM_PAGES;
		}
	}
}
