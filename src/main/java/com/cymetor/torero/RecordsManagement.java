/*
 * Keeps a top-ten score table in a private app file, one "name;points" line per entry. getRecords
 * reads and parses the file into a two-row array, with names in row 0 and points as strings in row
 * 1, and sets the shared length field. isRecord and saveRecord reload the table first, then check
 * or insert a score. After an insert the rows are sorted by points, highest first, and the whole
 * file is rewritten.
 */
package com.cymetor.torero;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class RecordsManagement {
	
	String FILENAME = "records.txt";
	/**
	 * Count of filled columns in the most recently parsed array; addRecord raises it, so it
	 * belongs to the array from the latest getRecords call.
	 */
	int length = 0;

	public String[][] getRecords(Context c)
	{
		String cadenaFichero = "";
		
		try{
			// A missing file leaves the string empty, which parses to zero records. The file is read
			// as UTF-8, the encoding save writes.
			FileInputStream fis = c.openFileInput(FILENAME);
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			
			StringBuffer tF = new StringBuffer("");
			
			
			
			int ch;
			// Characters are appended one by one until read returns -1 at the end of the stream.
			while((ch = isr.read())!= -1)
			{
				tF.append((char)ch);
			}
			isr.close();
			cadenaFichero = tF.toString();
			
		}catch(FileNotFoundException fnfe)
		{
			fnfe.printStackTrace();
		}catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		
		return parseaRecords(cadenaFichero);
	}
	
	public boolean isRecord(int points, Context c)
	{
		String[][] arrayRecords = getRecords(c);
		
		boolean isRecord = addOK(points,arrayRecords);
		
		return isRecord;
	}
	
	public boolean saveRecord(String name, int points, Context c)
	{
		String[][] arrayRecords = getRecords(c);
		
		boolean fin = addRecord(name, points, arrayRecords);
		
		// The file is rewritten only when the score made it into the table.
		if(fin)
		{
		String tF = convertToString(arrayRecords);
		save(tF,c);
		
		}
		
		return fin;
		
	}
	
	public int getLength()
	{
		return length;
	}
	
	
	
	//---------------FUNCIONES DE APOYO----------------

	private String[][] parseaRecords(String cadena)
	{
		String[][] arrayRecords = new String[2][10];
		
		String[] filas = Parse.trocea(cadena, "\n");
		
		// Each saved line ends in a line break, so trocea yields one empty piece after the last
		// row, hence the minus one. For example, "Ana;50\nLuis;30\n" gives three pieces and length
		// 2, while an empty file gives the single piece "" and length 0.
		length = filas.length - 1;
		
		for(int i = 0; i < length; ++i)
		{
			String[] columnas = Parse.trocea(filas[i], ";");
			arrayRecords[0][i] = columnas[0];
			arrayRecords[1][i] = columnas[1];
		}
		
		return arrayRecords;
	}
	
	public void save(String tF, Context c){
		try {
			// MODE_PRIVATE replaces earlier content, so each save writes the whole table rather
			// than appending to it.
			FileOutputStream fos = c.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(tF.getBytes("UTF-8"));
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	private boolean addOK(int puntos, String[][] arrayRecords)
	{
		boolean OK = false;
		if(length < 10)
		{
			OK = true;
		}
		else
		{
			// With ten entries the array is sorted highest first, so the last column holds the
			// lowest score; a tie with it still qualifies.
			if(Integer.parseInt(arrayRecords[1][length - 1]) <=  puntos)
			{
				OK = true;
			}
		}
		
		return OK;
	
	}
	
	private boolean addRecord(String nombre, int puntos, String[][] arrayRecords)
	{
		boolean anadido = false;
		
		if(length < 10)
		{
			// A free slot takes the new entry at the end, and sorting then moves it into place.
			arrayRecords[0][length] = nombre;
			arrayRecords[1][length] = puntos + "";
			length++;
			
			ordenarArray(arrayRecords);
			anadido = true;
		}
		else
		{
			if(Integer.parseInt(arrayRecords[1][length - 1]) <=  puntos)
			{
				// When the table is full, the lowest entry is overwritten and so drops out.
				arrayRecords[0][length - 1] = nombre;
				arrayRecords[1][length - 1] = puntos + "";
				
				ordenarArray(arrayRecords);
				anadido = true;
			}
		}
		
		return anadido;
	}
	
	private void ordenarArray(String[][] arrayRecords)
	{
		
		
		// Sorts by points, highest first. Each position i takes the largest remaining score; for
		// example, 30, 50 swaps to 50, 30 at i=0, j=1. Starting j at i compares an entry with
		// itself, which never swaps.
		for(int i = 0; i < length-1; ++i)
		{
			for(int j = i; j < length; ++j)
			{
				if(Integer.parseInt(arrayRecords[1][i]) < Integer.parseInt(arrayRecords[1][j]))
				{
					intercambia(arrayRecords, i,j);
				}
			}
		}
		
	}
	private void intercambia(String[][] arrayRecords, int x, int y)
	{
		String tmpNombre = arrayRecords[0][x];
		String tmpPuntos = arrayRecords[1][x];
		
		arrayRecords[0][x] = arrayRecords[0][y];
		arrayRecords[1][x] = arrayRecords[1][y];
		
		arrayRecords[0][y] = tmpNombre;
		arrayRecords[1][y] = tmpPuntos;
			
	}
	
	
	private String convertToString(String[][] arrayRecords)
	{
		String temp="";
		// A ';' or line break in a name would split its row, so each is written as a space.
		for(int i = 0; i < length; ++i)
		{
			temp += arrayRecords[0][i].replace(';', ' ').replace('\n', ' ') + ";" + arrayRecords[1][i] + "\n";
		}
		
		return temp;
	}
	
	
}
