/*
 * Runs four banners that animate in on random timers, bob while they can be tapped, and animate
 * out again, each carrying a randomly chosen bonus or penalty. Each BannerControl holds one
 * banner's status: INVISIBLE becomes UP when its timer fires, UP becomes TOUCHABLE when the
 * forward animation ends, TOUCHABLE becomes DOWN on a tap or a second timer, and DOWN returns to
 * INVISIBLE when the backward animation ends. draw must be called for each copy every frame, since
 * it advances the animations and the status changes that depend on them. The setters pass in game
 * state that skews the odds when content is chosen.
 */
package com.cymetor.torero;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Banner 
{
	/**
	 * Number of banners; the _copy index in every method picks one, and is also its slot in each
	 * sprite manager.
	 */
	private final int BANNERNUMBER = 4;
	private BannerControl[] banners;
	private SpriteAnimationManager bannerSprite;
	private SpriteAnimationManager bannerAnimation;
	private SpriteAnimationManager bannerContentBitmap;
	/**
	 * Per-banner step of the bobbing cycle, used only while TOUCHABLE.
	 */
	private int[] upDown = new int[BANNERNUMBER];
	/**
	 * Pixels moved per bobbing step: 2 times the height factor, truncated, so a factor of 1.5
	 * gives 3.
	 */
	private int[] incBanner;
	/**
	 * Resting rect for each banner, restored when it disappears.
	 */
	private Rect[] position;
	private int copy = 0;
	private float scaleFactorHeight;
	private float scaleFactorWidth;
	
	/**
	 * Game state set from outside and read only by setBannerContent to bias the odds.
	 */
	private int lifes;
	private float bullSpeed;
	private float numerador;
	private float denominador;
	private SoundManager soundManager;
	
	public Banner(Context _context,float _scaleFactorWidth, float _scaleFactorHeight, SoundManager _soundManager)
	{
		scaleFactorHeight = _scaleFactorHeight;
		
		bannerSprite = new SpriteAnimationManager(_context, _scaleFactorWidth, _scaleFactorHeight, 1, BANNERNUMBER,false);
		bannerSprite.addBitmap(0,R.drawable.pancarta_fija);
		
		// Five frames, played forward while UP and backward while DOWN.
		bannerAnimation = new SpriteAnimationManager(_context, _scaleFactorWidth, _scaleFactorHeight, 5, BANNERNUMBER,false);
		bannerAnimation.addBitmap(0,R.drawable.pancarta_arriba0001);
		bannerAnimation.addBitmap(1,R.drawable.pancarta_arriba0002);
		bannerAnimation.addBitmap(2,R.drawable.pancarta_arriba0003);
		bannerAnimation.addBitmap(3,R.drawable.pancarta_arriba0004);
		bannerAnimation.addBitmap(4,R.drawable.pancarta_arriba0005);
		
		// Icon indexes match the order of eBannerContent, because setBannerContent picks a frame
		// by the content's ordinal.
		bannerContentBitmap = new SpriteAnimationManager(_context, _scaleFactorWidth, _scaleFactorHeight, 13, BANNERNUMBER,false);
		bannerContentBitmap.addBitmap(0,R.drawable.vida_extra);
		bannerContentBitmap.addBitmap(1,R.drawable.vida_menos);
		bannerContentBitmap.addBitmap(2,R.drawable.toro_rapido);
		bannerContentBitmap.addBitmap(3,R.drawable.toro_lento);
		bannerContentBitmap.addBitmap(4,R.drawable.multiplicador);
		bannerContentBitmap.addBitmap(5,R.drawable.divisor);
		bannerContentBitmap.addBitmap(6,R.drawable.mas500);
		bannerContentBitmap.addBitmap(7,R.drawable.menos500);
		bannerContentBitmap.addBitmap(8,R.drawable.mas1000);
		bannerContentBitmap.addBitmap(9,R.drawable.menos1000);
		bannerContentBitmap.addBitmap(10,R.drawable.mas2000);
		bannerContentBitmap.addBitmap(11,R.drawable.menos2000);
		bannerContentBitmap.addBitmap(12,R.drawable.proteccion);

		incBanner = new int[BANNERNUMBER];
		banners = new BannerControl[BANNERNUMBER];
		position = new Rect[BANNERNUMBER];
		for(int count = 0;count < BANNERNUMBER;count++)
		{
			// Each control schedules its own first appearance on creation, so banners begin
			// showing 5 to 10 seconds after construction.
			banners[count] = new BannerControl(count);
			incBanner[count] =(int)(2.0f * _scaleFactorHeight);
			position[count] = new Rect();
		}
		lifes=3;
		bullSpeed=Bull.MINSPEED;
		numerador=1.0f;
		denominador=1.0f;
		soundManager = _soundManager;
	}
	
	/**
	 * Puts both the static and the animated sprite of one copy at the given rect; each copy needs
	 * this before it is drawn or touched.
	 */
	public void setPosition(int _copy,Rect _position)
	{
		position[_copy] = _position;
		bannerSprite.setPosition(_copy, _position);
		bannerAnimation.setPosition(_copy,_position);
	}
	
	/**
	 * Only a TOUCHABLE banner reacts. A hit sends it DOWN, marks it clicked so draw shows its icon
	 * rising, and jumps the animation to its last frame so DOWN plays it backward. Any other case
	 * returns NOCONTENT.
	 */
	public eBannerContent isPushed(int _copy,Rect _point)
	{

		eBannerContent bannerContent;
		if(banners[_copy].getStatus() == eBannerStatus.TOUCHABLE)
		{
			
			// A hit needs at least one corner of the touch rect strictly inside the banner's
			// current, bobbing rect. Touching an edge doesn't count, and neither does a touch rect
			// that covers the banner with no corner inside it.
			if((_point.right>bannerSprite.getPosition(_copy).left)&&(_point.right<bannerSprite.getPosition(_copy).right)&&(_point.bottom>bannerSprite.getPosition(_copy).top)&&(_point.bottom<bannerSprite.getPosition(_copy).bottom)
			||(_point.right>bannerSprite.getPosition(_copy).left)&&(_point.right<bannerSprite.getPosition(_copy).right)&&(_point.top<bannerSprite.getPosition(_copy).bottom)&&(_point.top>bannerSprite.getPosition(_copy).top)
			||(_point.left>bannerSprite.getPosition(_copy).left)&&(_point.left<bannerSprite.getPosition(_copy).right)&&(_point.bottom>bannerSprite.getPosition(_copy).top)&&(_point.bottom<bannerSprite.getPosition(_copy).bottom)
			||(_point.left>bannerSprite.getPosition(_copy).left)&&(_point.left<bannerSprite.getPosition(_copy).right)&&(_point.top<bannerSprite.getPosition(_copy).bottom)&&(_point.top>bannerSprite.getPosition(_copy).top))
			{
				banners[_copy].setStatus(eBannerStatus.DOWN);
				banners[_copy].setClicked(true);
				// The id equals the copy index, as the constructor builds control n with id n.
				bannerAnimation.toLast(banners[_copy].getId());
				
				//sonido de que saco algo
				playSound(_copy);
				
				//retornar el contenido
				bannerContent = banners[_copy].getBannerContent();
			}
			else
			{
				bannerContent = eBannerContent.NOCONTENT;
			}
		}
		else 
		{
			bannerContent = eBannerContent.NOCONTENT;
		}
		
		return bannerContent;
	}
	
	/**
	 * Reads the content chosen when the banner appeared, so it must run before that content is
	 * replaced.
	 */
	public void playSound(int _copy)
	{
		// Gains play the good banner sound. Every other content, NOCONTENT included, plays the bad one.
		if(banners[_copy].getBannerContent() == eBannerContent.LIVEUP
		        ||banners[_copy].getBannerContent() == eBannerContent.MULTIPLIER
                ||banners[_copy].getBannerContent() == eBannerContent.SPEEDDOWN
                ||banners[_copy].getBannerContent() == eBannerContent.SCOREUP500
                ||banners[_copy].getBannerContent() == eBannerContent.SCOREUP1000
                ||banners[_copy].getBannerContent() == eBannerContent.SCOREUP2000
                ||banners[_copy].getBannerContent() == eBannerContent.PROTECTION)
		{
			//mejora
			soundManager.play(GameView.PANCARTABIENSOUND);
		}
		else
		{
			//deterioro
            soundManager.play(GameView.PANCARTAMALSOUND);
		}
	}

	/**
	 * Draws one copy by its status and advances that copy's animation one frame. An INVISIBLE
	 * banner draws nothing.
	 */
	public void draw(Canvas _canvas,Paint _paint,int _copy)
	{
		if(banners[_copy].getStatus() == eBannerStatus.UP)//bajando
		{
			_canvas.drawBitmap(bannerAnimation.getCurrentSprite(_copy), bannerAnimation.getPosition(_copy).left,bannerAnimation.getPosition(_copy).top, _paint);
			
			// Checked before nextSprite, so the last frame is drawn once before the banner turns
			// TOUCHABLE.
			if(bannerAnimation.endAdvanceAnimation(_copy))
			{
				banners[_copy].setStatus(eBannerStatus.TOUCHABLE);
				// If no tap comes within 2.5 seconds, the timer sets DOWN and the banner leaves
				// with no content taken.
				banners[_copy].delayBannerDisappearance();//delay para bajar
			}
			
			bannerAnimation.nextSprite(_copy);
		}
		else if (banners[_copy].getStatus() == eBannerStatus.DOWN)
		{
			
			_canvas.drawBitmap(bannerAnimation.getCurrentSprite(_copy), bannerAnimation.getPosition(_copy).left,bannerAnimation.getPosition(_copy).top, _paint);
			
			if(banners[_copy].isClicked())//si fue cliqueado dibuja el subir el contenido del banner
			{
				// The icon climbs a step each frame from top plus height/8; with a height factor
				// of 1.5 it rises 15 px per frame.
				banners[_copy].up();
				_canvas.drawBitmap(bannerContentBitmap.getCurrentSprite(_copy), bannerSprite.getPosition(_copy).left+(bannerSprite.getPosition(_copy).width()/2)-(bannerContentBitmap.getCurrentSprite(_copy).getWidth()/2), bannerSprite.getPosition(_copy).top+(bannerSprite.getPosition(_copy).height()/8)-banners[_copy].getUpDistance(), _paint);
			}
			
			if(bannerAnimation.endBackAnimation(_copy))
			{
				 banners[_copy].setStatus(eBannerStatus.INVISIBLE);
				 banners[_copy].delayBannerAppearance();
				 // Puts the banner back at its stored position, at the start of its bobbing cycle,
				 // before the next appearance.
				 bannerSprite.setPosition(_copy, position[_copy]);
				 upDown[_copy] = 0;
				 // Clearing clicked also zeroes upDistance, so the next tapped icon starts from
				 // the banner again.
				 banners[_copy].setClicked(false);
			}
			
			bannerAnimation.previousSprite(_copy);
		}
		else if(banners[_copy].getStatus() == eBannerStatus.TOUCHABLE)
		{
			//dibuja la pancarta
			_canvas.drawBitmap(bannerSprite.getCurrentSprite(_copy), bannerSprite.getPosition(_copy).left, bannerSprite.getPosition(_copy).top, _paint);
			
			//dibuja el icono 
			_canvas.drawBitmap(bannerContentBitmap.getCurrentSprite(_copy), bannerSprite.getPosition(_copy).left+(bannerSprite.getPosition(_copy).width()/2)-(bannerContentBitmap.getCurrentSprite(_copy).getWidth()/2), bannerSprite.getPosition(_copy).top+(bannerSprite.getPosition(_copy).height()/9), _paint);
			
			
			Rect newPosition = bannerSprite.getPosition(_copy);
			
			// Steps 0 to 4 move the banner down incBanner each, steps 5 to 9 move it back up, and
			// step 10 resets to 0 without moving. The banner comes back to its start every 11
			// frames; with incBanner 3 it dips at most 15 px.
			if (upDown[_copy]<5) 
			{
				newPosition.top=newPosition.top+incBanner[_copy];
				bannerSprite.setPosition(_copy, newPosition);
				upDown[_copy]++;
			}
			else if (upDown[_copy]>4&&upDown[_copy]<10) 
			{
				newPosition.top=newPosition.top-incBanner[_copy];
				bannerSprite.setPosition(_copy, newPosition);
				upDown[_copy]++;
			}
			else if (upDown[_copy]>=10) 
			{
				upDown[_copy] = 0;
			}
		}
	}
	public void setLifes(int lifes) 
	{
		this.lifes = lifes;
	}

	public void setBullSpeed(float bullSpeed)
	{
		this.bullSpeed = bullSpeed;
	}

	public void setNumerador(float numerador) 
	{
		this.numerador = numerador;
	}

	public void setDenominador(float denominador) 
	{
		this.denominador = denominador;
	}
    /**
     * Cancels every pending task and timer before freeing the bitmaps, so no later task starts on
     * freed sprites. A cancelled Timer can't schedule again, so this object can't be reused.
     */
    public void destroy()
    {
    	for(int count = 0;count < BANNERNUMBER;count++)
		{
    		if(banners[count].bannerTask != null)
    		{
    			banners[count].bannerTask.cancel();
    		}
    		banners[count].bannerTimer.cancel();
		}
    	bannerSprite.freeBitmaps();
    	bannerAnimation.freeBitmaps();
    	bannerContentBitmap.freeBitmaps();
    }
	/**
	 * Status, content and timers for one banner. The timer tasks change status on the Timer's
	 * thread, while draw and isPushed read it on the caller's thread.
	 */
	private class BannerControl
	{	
		private eBannerStatus status;
		public Timer bannerTimer;
		public TimerTask bannerTask;
		private eBannerContent bannerContent;
		private boolean clicked;
        private int upDistance;
		private int id;
		
		public BannerControl(int _id)
        {
        	this.status = eBannerStatus.INVISIBLE;
        	this.bannerTask = null;
        	this.bannerContent = eBannerContent.NOCONTENT;
        	this.clicked = false;
        	this.upDistance = 0;
			bannerTimer = new Timer();
			// id is set after scheduling. The task reads id only when it runs, at least 5000 ms
			// later.
			delayBannerAppearance();
			id = _id;
        }
		
		public void delayBannerAppearance()
		{
			// Each banner keeps one pending task, so cancelling the old one stops it from firing
			// after the new schedule.
			if(this.bannerTask!=null)//elimina el task anterior
			{
				this.bannerTask.cancel();
        	 }
			 bannerTask = new TimerTask() //genera uno nuevo
      	     {
				@Override
				public void run() 
				{
					status = eBannerStatus.UP;
					// Content is picked when the banner appears, from the latest values given to
					// the setters.
					bannerContent = setBannerContent();
					bannerAnimation.toFirst(id);
				}
           	 };
           	 
           	 // A Random made without a seed gets one of its own, so banners made in the same
           	 // millisecond still differ.
           	 Random alea = new Random();
           	 // Delay ranges from 5000 to 9999 ms.
           	 bannerTimer.schedule(bannerTask,(Math.abs(alea.nextInt())%5000)+5000); 
			
		}
		
		public void delayBannerDisappearance()
		{
			if(this.bannerTask!=null)//elimina el task anterior
			{
				this.bannerTask.cancel();
        	}
			 bannerTask = new TimerTask() //genera uno nuevo
      	     {
				@Override
				public void run() 
				{
					status = eBannerStatus.DOWN;
					bannerAnimation.toLast(id);
				}
         	 };		
			bannerTimer.schedule(bannerTask,2500);//delay para bajar el banner;
		}
		
		/**
		 * Rolls 0..999 into bands: 0-19 PROTECTION (2%), 20-49 lives (3%), 50-149 speed (10%),
		 * 150-549 multiplier or divider (40%), 550-999 score (45%). The score split out of 100 pairs
		 * each gain with the loss of its size: 500 up or down 30/30, 1000 15/15 and 2000 5/5.
		 */
		public eBannerContent setBannerContent()
		{
			Random alea = new Random();
			int prob=0;
			bannerContent=eBannerContent.NOCONTENT;
			prob = Math.abs(alea.nextInt()%1000);
			if (prob>=0 && prob<20) 
			{
				bannerContent=eBannerContent.PROTECTION;
			}
			else if(prob>=20 && prob<50) // +/- vidas
			{
				prob = Math.abs(alea.nextInt()%100);
				// Chance of LIVEDOWN is (lifes-3)*15+50 percent: 3 lives gives 50, 5 gives 80, and
				// 1 gives 20.
				if (prob>=0 && prob<(((lifes-3)*15)+50)) 
				{
					bannerContent=eBannerContent.LIVEDOWN;
				}
				else
				{
					bannerContent=eBannerContent.LIVEUP;
				}
			}
			else if(prob>=50 && prob<150) // +/- vel 
			{
				prob = Math.abs(alea.nextInt()%100);
				// Faster bulls make SPEEDDOWN likelier. A bull 200 over MINSPEED gives 50+20, so a
				// 70 percent chance. The cap of 90 leaves SPEEDUP at least 10 percent.
				int margen=(int)((bullSpeed-Bull.MINSPEED)*0.1f)+50;
				if (margen>90) {
					margen=90;
				}
				if (prob>=0 && prob<margen) 
				{
					bannerContent=eBannerContent.SPEEDDOWN;
				}
				else
				{
					bannerContent=eBannerContent.SPEEDUP;
				}
			}
			else if(prob>=150 && prob<550) // mult / divid 
			{
				prob = Math.abs(alea.nextInt()%100);
				// A larger numerator than denominator favours DIVIDER. For example 3 and 1 give
				// div 10, so a 60 percent chance of DIVIDER.
				int div=(int)((numerador-denominador)*5.0f);
				if (prob>=0 && prob<(div+50)) 
				{
					bannerContent=eBannerContent.DIVIDER;
				}
				else
				{
					bannerContent=eBannerContent.MULTIPLIER;
				}
			}
			else  // + /- puntos
			{
				prob = Math.abs(alea.nextInt()%100);
				if (prob>=0 && prob<30) 
				{
					bannerContent=eBannerContent.SCOREUP500;
				}
				else if (prob>=30 && prob<60) 
				{
					bannerContent=eBannerContent.SCOREDOWN500;
				}
				else if (prob>=60 && prob<75) 
				{
					bannerContent=eBannerContent.SCOREUP1000;
				}
				else if (prob>=75 && prob<90) 
				{
					bannerContent=eBannerContent.SCOREDOWN1000;
				}
				else if (prob>=90 && prob<95) 
				{
					bannerContent=eBannerContent.SCOREUP2000;
				}
				else if (prob>=95 && prob<100) 
				{
					bannerContent=eBannerContent.SCOREDOWN2000;
				}
			}
			// NOCONTENT gets no frame, so the icon shown is whatever was set before.
			if(bannerContent != eBannerContent.NOCONTENT)
			{
				bannerContentBitmap.setSprite(id, bannerContent.ordinal());
			}
			return bannerContent;
		}
		
		public eBannerContent getBannerContent()
		{
			return bannerContent;
		}
		
		public void setStatus(eBannerStatus _status)
		{
			status = _status;
		}
		
		public eBannerStatus getStatus()
		{
			return status;
		}
		public void setClicked(boolean _clicked)
		{
			clicked = _clicked;
		    
			// Unclicking resets the rise so the icon starts from the banner next time.
			if(clicked == false)
        	{
        		this.upDistance = 0;
        	}
		}
		public boolean isClicked()
		{
			return clicked;
		}
		
		public void up()
		{
			// The compound assignment truncates the sum to int each frame.
			this.upDistance += 10*scaleFactorHeight;
		}
		
		public int getUpDistance()
		{
			return this.upDistance;
		}
		
		public int getId()
		{
			return id;
		}
	}
}
