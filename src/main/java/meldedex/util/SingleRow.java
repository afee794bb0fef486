/*
 * Holds a pair of strings, sinistra and destra, with accessors for each and setall to replace both
 * at once.
 */
package meldedex.util;

public class SingleRow 
{
	String destra, sinistra;

	/**
	 * Both the constructor and setall take sinistra first, then destra.
	 */
	public SingleRow (String sinistra_str, String destra_str) 
	{
		this.destra = destra_str;
		this.sinistra = sinistra_str;
	}
	
	public void setall ( String sinistra , String destra)
	{
		this.destra = destra;
		this.sinistra = sinistra;
	}
	public String getDestra() 
	{
		return destra;
	}

	public void setDestra(String destra) 
	{
		this.destra = destra;
	}

	public String getSinistra() 
	{
		return sinistra;
	}

	public void setSinistra(String sinistra) 
	{
		this.sinistra = sinistra;
	}

}
