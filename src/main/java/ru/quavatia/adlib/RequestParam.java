/*
 * Holds one name and value pair for a request, both starting empty; each setter returns the same
 * instance so calls can be chained.
 */
package ru.quavatia.adlib;

/** Класс передаваемых параметров запроса */
public class RequestParam{
				public String
				name 	 = "",
				value = "";
				
		public RequestParam setName( String name ){ 
			this.name = name; 
			return this;
		} 
			
		public RequestParam setValue( String value ){ 
			this.value = value;
			return this;
		}
	  
		public String getName(){ return this.name; }
		public String getValue(){ return this.value; }
}
