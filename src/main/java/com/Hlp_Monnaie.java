/*
 * Keeps a coin balance in the default shared preferences under the "monnaie" key. Reads default to
 * 10, and adding or withdrawing clamps the result to the range 0 to 9999.
 */
package com;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

public class Hlp_Monnaie{
	private Context mContext;
	
	public Hlp_Monnaie(Context context)
    {
        mContext = context;
    }

	public int getMonnaie (){
	    return PreferenceManager.getDefaultSharedPreferences(mContext).getInt("monnaie", 10);
	}

	public void setMonnaie (int somme){
	    
	    SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	    SharedPreferences.Editor sEdit = sPrefs.edit();
	    
	    sEdit.putInt("monnaie", somme);
	    sEdit.commit();
	    
	}

	public void afficheMonnaie(TextView tv)
	{
		tv.setText(String.valueOf(getMonnaie()));
		
	}
	
	/**
	 * Caps the balance at 9999; for example, 9995 plus 10 stores 9999.
	 */
	public void ajoutMonnaie(int montant){
		if(getMonnaie()+montant<= 9999)
			setMonnaie(getMonnaie()+montant);
		else
			setMonnaie(9999);
	}

	/**
	 * Floors the balance at 0; for example, 3 minus 5 stores 0.
	 */
	public void retraitMonnaie(int montant){
		if(getMonnaie()-montant>=0)
		setMonnaie(getMonnaie()-montant);
		else
		setMonnaie(0);
	}
}
