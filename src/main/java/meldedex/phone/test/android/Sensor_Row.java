/*
 * Holds the state of one list row: its label, whether the hardware exists, its module icon, the
 * last test date and the status drawable shown for it.
 */
package meldedex.phone.test.android;

public class Sensor_Row {

	String name;
	/**
	 * Decides in the click handler whether the test starts or a toast is shown.
	 */
	Boolean esiste; //Esiste sensore o no
	/**
	 * Module icon taken from id_immagini.
	 */
	int image;
	String datetest;
	/**
	 * Status drawable, read from prefs or set to mod_non_esiste for missing hardware.
	 */
	int imagetest;
	// Constructor
	public Sensor_Row(String name, Boolean esiste,int image,String datetest,int imagetest) {
		this.name = name;
		this.esiste = esiste;
		this.image = image;
		this.datetest=datetest;
		this.imagetest=imagetest;
	}
	
	/**
	 * Overwrites all five fields at once, in constructor order.
	 */
	public void setall(String name, Boolean esiste,int image,String datetest,int imagetest) {
		this.name = name;
		this.esiste = esiste;
		this.image = image;
		this.datetest=datetest;
		this.imagetest=imagetest;
	}
	public String getName() {
		return this.name;
	}

	public void setName(String name_sensor) {
		this.name = name_sensor;
		
	}
	public Boolean getEsiste() {
		return this.esiste;
	}

	public void setEsiste(Boolean esisten) {
		this.esiste = esisten;
	}
	public Integer getImage() {
		return this.image;
	}

	public void setImage(int image) {
		this.image = image;
	}
	
	public String getDateTest() {
		return this.datetest;
	}
	public void setDateTest(String datetest) {
		this.datetest = datetest;
	}

	public Integer getImageTest() {
		return this.imagetest;
	}

	public void setImageTest(int imagetest) {
		this.imagetest= imagetest;
	}
	}
