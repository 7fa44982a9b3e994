/*
 * Base for search screens over a result type T. doSearch validates, resets, shows the loading
 * dialog, fetches and runs post-search work, in that order. showResults rebuilds paging, header
 * and adapter, then draws. Submitted query text is trimmed into searchToken, while text changes
 * are ignored.
 */
package com.zalnezo.android.commons;

import android.os.Bundle;

import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;
import com.zalnezo.android.util.Logger;

public abstract class SearchResultActivity<T> extends BaseActivity implements OnQueryTextListener {

    public T result;
    public String searchToken="";
	public String filteredBy ="";
	
    public enum SearchResultType{
    	SEARCH_RESULT,
    	AUTOCOMPLETE_RESULT;
    }
    
	protected abstract void addPaging();  
	
	public abstract boolean checkResult(T result, SearchResultType searchResultType);
	
	public abstract void doPostSearch();
	
	/**
	 * Final, so subclasses change only the steps; any Throwable from a step is printed and turns
	 * into false, as does failed validation.
	 */
	public final boolean doSearch()
	{
		try{
			if (doValidation(true))
			{
				resetForNewSearch();
				showLoadingDialog();
				getSearchResults();
				doPostSearch();
				return true;				
			}				
		}
		catch (Throwable t) {
			t.printStackTrace();			
		}

		return false;  
	}
	
	public abstract boolean doValidation(boolean showMessage);
	
	public abstract void draw(Boolean nothingFound);
    
    public abstract void getSearchResults();
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
   
    @Override
	public boolean onQueryTextChange(String newText) {					
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		searchToken = query.trim();		
		Logger.debug("SEARCH_TERM", searchToken);
		return true;
	}
	
	/**
	 * Non-numeric or null input yields 0; for example "12" gives 12 and "12a" gives 0.
	 */
	public int parseTotalCount(String stringTotalCount)
	{
		int intTotalCount =0;
    	try{
    		intTotalCount = Integer.parseInt(stringTotalCount);		
    	} catch (NumberFormatException e) {
    		Logger.debug("SearchResultActivity", e.getMessage());
    	}
    	return intTotalCount;
	}
	
	public abstract void resetForNewSearch();
	   
    public abstract void setupAdapter();
    
    protected abstract void setupHeader(String filteredBy);	
	
	public void showResults(Boolean nothingFound)
	{
		addPaging();
		setupHeader(filteredBy);
		setupAdapter();
		draw(nothingFound);	
	}

	
}
