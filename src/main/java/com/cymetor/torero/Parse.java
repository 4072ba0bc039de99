package com.cymetor.torero;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Splits strings on a text mark. Functions return null, or a single piece, when the mark is not
 * found.
 */
public class Parse {

	/*Aqui se encuentran funciones para una tarea sencilla: parsear.*/
	
	/*entre devuelve la cadena entre las dos que se pasan*/
	public static String entre(String cad, String ini, String fin)
	{
	int l=0;
	String ret=null;
	
	int i=cad.indexOf(ini);
	// Returns null when ini is absent; when fin is missing after ini, the result runs to the end
	// of cad.
	if(i>=0)
		{
		l=ini.length();
		int j=cad.indexOf(fin,i+l);
		if(j<0) ret=cad.substring(i+l);
		else ret=cad.substring(i+l,j);
		}
	return ret;
	}
	
	/*desde devuelve la cadena desde la cadena ini */
	public static String desde(String cad, String ini)
	{
	int l=0;
	String ret=null;
	
	int i=cad.indexOf(ini);
	if(i>=0)
		{
		l=ini.length();
		ret=cad.substring(i+l);
		}
	return ret;
	}
	
	//parte():la parte por aquello que se le pasa(se le pasa un string con la cadena y otro con 
		//la "cadena por la que parte"; el segundo trozo conserva la marca al principio
	public static String[] parte(String cad, String por)
		{
		String[] ret;
		
		int i=cad.indexOf(por);
		
		// A mark at index 0 does not split the string. parte(";b", ";") gives {";b"}, and
		// parte("a;b", ";") gives {"a", ";b"}.
		if(i>0){
			ret= new String[]{cad.substring(0,i), cad.substring(i,cad.length())};
		}
		else ret= new String[]{cad};
		return ret;
		}

	
	//trocea:devuelve un array de strings con todos los trozos, cuando se le pasa el String 
		//con la cadena y otro con la "cadena por la que trocea"

	public static String[] trocea(String cad, String marca)
	{
	
		Vector vector= new Vector();
		String[] par= parte(cad,marca);
		String[] ret;
		
		if(par.length==1){
			ret= new String[] {par[0]};
		}
		else{
			// parte keeps the mark at the head of the second piece, so desde strips it before the
			// next split. parte does not split at a leading mark, so a piece that starts with one
			// is an empty piece. A trailing mark leaves an empty last piece: "x;y;" gives
			// {"x", "y", ""}, and "a;;b" gives {"a", "", "b"}.
			while(par.length==2){
				vector.addElement(par[0]);
				par[1]=desde(par[1],marca);
				par=par[1].startsWith(marca) ? new String[]{"", par[1]} : parte(par[1],marca);
			}
		vector.addElement(par[0]);
		//creamos ya el array con el tamaño correspondiente
		ret= new String[vector.size()];
		
		//pasamos el vector a array
		int i=0;
		Enumeration enu=vector.elements();
			while(enu.hasMoreElements()){
				ret[i]=(String)enu.nextElement();
				i++;
			}
		}
		System.out.println("TROCEA (" + cad + ", "+ marca +")=");
        for(int j = 0; j < ret.length;j++)
           System.out.println( "             "+ ret[j]);
        
		return ret;
	}


	
	//devuelve los trozos separados por "*" uno por linea
	public static String DatosEnFilas(String msj)
	{
		// Every piece gets its own newline, including the last one.
		String datos[]=Parse.trocea(msj,"*");
		String datosFilas="";
		for(int i=0;i<datos.length;i++){
			datosFilas=datosFilas+datos[i]+"\n";
		}
	return datosFilas;
	}
}
