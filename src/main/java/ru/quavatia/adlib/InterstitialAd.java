package ru.quavatia.adlib;

import android.app.Activity;
import android.content.Intent;
import android.view.Display;

import java.util.ArrayList;

/**
 * Главный класс библиотеки, загружает рекламу и отображает ее в заданный момент, в отдельной полноэкранной Activity. 
 * 
 */
public class InterstitialAd{
	protected int
	/** 0 - ландшафт, 1 - портрет */
	orientation = 1;
	/** Внутрений объект рекламной библиотеки */
	protected AdView ad;
	/** Активити, в контексте которой работаем */
	private Activity activity;
	/** Объект обратного вызава */
	protected Callback cb;
	/** Объект полноэкранной Activity */
	private FullScreenActivity fullScreenActivity = null;
	private Object lock = new Object();
	/** Обьект параметров запроса */
	private ArrayList<RequestParam> params;
	
	
	/**
	 * Конструктор оболочки
	 * @param activity - владелец баннерной рекламы ( тот кто ее отображает )
	 * @param params обьект параметров запроса
	 * @param debug режим отладки < false|true >
	 */
    public InterstitialAd ( Activity activity, ArrayList<RequestParam> params, boolean debug)
    {
		this.activity=activity;  
		this.params = params;
		
        //проверяем ориентация устройства
		Display display = this.activity.getWindowManager().getDefaultDisplay();
		Integer screenW = display.getWidth();
		Integer screenH = display.getHeight();
		
		if (Float.valueOf((float) screenW / screenH) > 1f)
			orientation=0;
		else
			orientation=1;
		
		
		
		//создаем аддвию
		ad = new AdView( activity );
		ad.onDebug = debug;
		ad.fullScreenMode = true;
		ad.setOnApiListener(new Callback() {
     		
			@Override
			public final void init() {
				ad.api("initAd", params); 
			}
			
			@Override
			public final void callback(String event, String message) {
				
		         if(cb!=null)cb.callback(event,message);
		    	 
		    	 //Когда поступил эвент 'на экран загружена реклама'
		    	 if(event.equals("AdLoaded"))
		    	 {
		    		 synchronized (lock) {
		    			 lock.notify();
		    		 }
		    	 }
		    	 
		    	 //Когда поступил эвент 'начать показ'?
		    	 //создаем полноэкранную activity и показываем рекламу в ней
		    	 if(event.equals("AdStarted"))
		    	 {
		            new Thread(new Runnable() {
			            public final void run() {
		        		    Intent intent = new Intent(activity,FullScreenActivity.class);
		        		    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		        		    try {
		        		    	synchronized(FullScreenActivity.lock){
		        		    		activity.startActivity(intent);
		        		    		FullScreenActivity.lock.wait();
			        		    	if(FullScreenActivity.fsa!=null){
			        		    		 fullScreenActivity=FullScreenActivity.fsa;
			            		    	 FullScreenActivity.fsa.iad=InterstitialAd.this;
			        		    		 FullScreenActivity.lock.notify();
			        		    	}else if(cb!=null){
			        		    		cb.callback("ActivityException", "Error! A bridge has been reverted with null-pointer object");
			        		    	}
		        		    	}
		        		    }catch(final android.content.ActivityNotFoundException e){
		        		    	if(cb!=null){
		        		    		cb.callback("ActivityException", "Main activity not found!");
		        		        }
		        		        
		        		    } catch (InterruptedException e) {
							   e.printStackTrace();
							}
			            }
		            }).start();
		    	 }
		    	 
		    	 //Когда поступил эвент'произошла ошибка', закрываем полноэкранную activity
		    	 if(event.equals("AdError")){
		    		 if(fullScreenActivity!=null){
		    			 fullScreenActivity.finish();
		    		 }
		    	 }
		    	 //Когда поступил эвент'рекламу закрыли', закрываем полноэкранную activity
		    	 if(event.equals("AdClose")){
		    		 if(fullScreenActivity!=null){
		    			 fullScreenActivity.finish();
		    		 }
		    	 }
		    	 //Когда поступил эвент 'пользователь кликнул по рекламе', закрываем полноэкранную activity
		    	 if(event.equals("AdClickThru")){
		    		 if(fullScreenActivity!=null){
		    			 fullScreenActivity.finish();
		    		 }
		    	 }
			}
		});
		
		//инициализируем рекламу
		ad.init();
    }
   
    /**
	 * Устанавливает внешний обьект обратного вызова
	 * @param callback обьект обратного вызова
	 */
    public void setCallback(Callback callback){
    	this.cb = callback; 
    }
    
    /**
	 * Запускает рекламу.
	 */
    public void startAd(){
    	new Thread(new Runnable() {
        	public final void run() {
        		synchronized (lock) {
        			if(ad.AdvLoaded==false){
        				try {
            				lock.wait();
        				} catch (InterruptedException e) { }
        				
        			}
		    		ad.api("startAd");
        		}
        	}
		}).start();
    }
}
