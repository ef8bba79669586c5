/*
 * Shows up to nine columns as a swipeable carousel, or a no-content message when there are none.
 * onCreate reads the titles and descriptions from the parser and sets the page count, which
 * onCreateView and the pager adapter then use. The pager builds one page fragment per position,
 * and the title and description below it follow the selected page. Arrow images step one page at a
 * time, and night mode switches the background to black and the texts to white.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Parsers.ColumnasParser;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.annotation.SuppressLint;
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

@SuppressLint("ValidFragment")
public class Carousel_Columnas_Fragment extends Fragment {

    static final int MAX_PAGES = 9;
    /**
     * Static, so it is shared by every instance, and the last onCreate sets it for all of them.
     * The adapter reads it on every getCount call.
     */
    static int NUM_PAGES = 0;

    ArrayList<String> mTitulos;
    ArrayList<String> mDescripciones;

    ViewPager mPager;
    PagerAdapter mPagerAdapter;

    ImageView mFlechaIzq;
    ImageView mFlechaDer;

    TextView mTextViewTitulo;
    TextView mTextViewDescripcion;
    CirclePageIndicator mPageIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtenemos del parser el título y la descripción de cada columna, con un máximo de MAX_PAGES páginas.
        mTitulos = ColumnasParser.getNotasList().getTitulo();
        mDescripciones = ColumnasParser.getNotasList().getDescripcion();
        // Caps the count at MAX_PAGES: 12 columns give 9 pages, 4 give 4, and none give 0, which
        // selects the no-content layout.
        NUM_PAGES = (mTitulos.size() < MAX_PAGES) ? mTitulos.size() : MAX_PAGES;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View mView;
        // The no-content branch shows only the header and the message, so none of the pager,
        // indicator or text fields are set there.
        if(NUM_PAGES == 0) {
            mView = inflater.inflate(R.layout.carousel_nocontent, container, false);

            TextView txtHeader = (TextView) mView.findViewById(R.id.header);
            txtHeader.setText("COLUMNAS");
            txtHeader.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "font/BrandonGrotesque-Bold.otf"));
            txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);


            TextView txt = (TextView) mView.findViewById(R.id.nocontent_mensaje);
            txt.setText("No hay contenido");
        }
        else
        {
            mView = inflater.inflate(R.layout.carousel_columnas, container, false);
            mPager = (ViewPager) mView.findViewById(R.id.carousel_columnas_pager);
            // Uses the child fragment manager because the pages are fragments nested inside this
            // one.
            mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());

            mPager.setAdapter(mPagerAdapter);

            mPageIndicator = (CirclePageIndicator) mView.findViewById(R.id.carousel_columnas_pageindicator);
            mPageIndicator.setViewPager(mPager);

            TextView txtHeader = (TextView) mView.findViewById(R.id.header);
            txtHeader.setText("COLUMNAS");
            txtHeader.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "font/BrandonGrotesque-Bold.otf"));
            txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

            mTextViewDescripcion = (TextView) mView.findViewById(R.id.carousel_columnas_textview_descripcion);
            // Page 0 is shown first, so the texts start with the first column. NUM_PAGES being
            // above zero in this branch makes index 0 valid.
            mTextViewDescripcion.setText(mDescripciones.get(0));
            mTextViewTitulo = (TextView) mView.findViewById(R.id.carousel_columnas_textview_titulo);
            mTextViewTitulo.setText(mTitulos.get(0));

            // The listener goes on the indicator because the indicator registers itself on the
            // pager and passes page changes on.
            mPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mTextViewTitulo.setText(mTitulos.get(position));
                    mTextViewDescripcion.setText(mDescripciones.get(position));
                }
            });

            mFlechaIzq = (ImageView) mView.findViewById(R.id.flecha_izq);
            mFlechaIzq.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Moves back only when not already on the first page, so the index never goes
					// below 0.
					if(mPager.getCurrentItem()>0)
						mPager.setCurrentItem(mPager.getCurrentItem()-1, true);
				}
			});
            
            mFlechaDer = (ImageView) mView.findViewById(R.id.flecha_der);
            mFlechaDer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ViewPager limits the index to the adapter count, so on the last page this
					// call leaves the pager where it is.
					if(mPager.getCurrentItem()<NUM_PAGES)
						mPager.setCurrentItem(mPager.getCurrentItem()+1, true);
				}
			});



            // Night mode recolours only this branch's background and texts.
            if (ModoNocturno.activado()) {
                mView.setBackgroundColor(Color.BLACK);
                mTextViewTitulo.setTextColor(Color.WHITE);
                mTextViewDescripcion.setTextColor(Color.WHITE);
            }
        }
    	
        return mView;
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment receives only its position and reads its own data from the
            // parser.
            return Carousel_Columnas_Page_Fragment.create(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

}
