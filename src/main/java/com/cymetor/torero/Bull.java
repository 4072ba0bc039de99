package com.cymetor.torero;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Bull {

	public static final float INCSPEED = 40.0f;
	public static final float MINSPEED = 300.0f;
	private SpriteAnimationManager bullCalm,  bullAngry, bullFurious, bull; // sprites del toro
	private boolean angry, furious; // variable de estado
	private boolean runBull;
	private TimerTask task, incLevelTask; // tarea para generar otro toro al terminar su vuelta
	private Timer timer, incLevelTimer;
	private float scaleFactorHeight,  scaleFactorWidth;
	private int level, interval;
	private float speed;
	private eBullStatus status;
	private Random alea;
	private int screenWidth, screenHeight; // posicion inicial del toro de donde sale
	private SoundManager soundManager;
	private int side; // bando actual del toro 0 (izquierda), 1 (derecha)
	
	public Bull(Context _context, float _scaleFactorWidth, float _scaleFactorHeight,SoundManager _soundManager) {
		
		status = eBullStatus.CALM;
		
		runBull = false;
		task = null;
		incLevelTask = null;
		level = 0;
		alea = new Random();
		alea.setSeed(new Date().getTime()); // Semilla inicial.
		// Applying abs after % gives a colour index of 0..3. It is chosen once per instance, and
		// every state's sprite set uses it.
		int colorToro = Math.abs(alea.nextInt()%4);
		speed = MINSPEED;
		scaleFactorHeight = _scaleFactorHeight;
		scaleFactorWidth = _scaleFactorWidth;
		bullCalm = new SpriteAnimationManager(_context, _scaleFactorWidth, _scaleFactorHeight, 8, 1, true);
		
		if(colorToro==0) {
			bullCalm.addBitmap(0,R.drawable.toro_normal0001);
			bullCalm.addBitmap(1,R.drawable.toro_normal0002);
			bullCalm.addBitmap(2,R.drawable.toro_normal0003);
			bullCalm.addBitmap(3,R.drawable.toro_normal0004);
			bullCalm.addBitmap(4,R.drawable.toro_normal0005);
			bullCalm.addBitmap(5,R.drawable.toro_normal0006);
			bullCalm.addBitmap(6,R.drawable.toro_normal0007);
			bullCalm.addBitmap(7,R.drawable.toro_normal0008);
			
		}
		else if(colorToro==1) {
			bullCalm.addBitmap(0,R.drawable.bull_blanco_normal0001);
			bullCalm.addBitmap(1,R.drawable.bull_blanco_normal0002);
			bullCalm.addBitmap(2,R.drawable.bull_blanco_normal0003);
			bullCalm.addBitmap(3,R.drawable.bull_blanco_normal0004);
			bullCalm.addBitmap(4,R.drawable.bull_blanco_normal0005);
			bullCalm.addBitmap(5,R.drawable.bull_blanco_normal0006);
			bullCalm.addBitmap(6,R.drawable.bull_blanco_normal0007);
			bullCalm.addBitmap(7,R.drawable.bull_blanco_normal0008);
		}
		else if(colorToro==2) {
			bullCalm.addBitmap(0,R.drawable.bull_marron_normal0001);
			bullCalm.addBitmap(1,R.drawable.bull_marron_normal0002);
			bullCalm.addBitmap(2,R.drawable.bull_marron_normal0003);
			bullCalm.addBitmap(3,R.drawable.bull_marron_normal0004);
			bullCalm.addBitmap(4,R.drawable.bull_marron_normal0005);
			bullCalm.addBitmap(5,R.drawable.bull_marron_normal0006);
			bullCalm.addBitmap(6,R.drawable.bull_marron_normal0007);
			bullCalm.addBitmap(7,R.drawable.bull_marron_normal0008);
		}
		else {
			bullCalm.addBitmap(0,R.drawable.bull_naranja_normal0001);
			bullCalm.addBitmap(1,R.drawable.bull_naranja_normal0002);
			bullCalm.addBitmap(2,R.drawable.bull_naranja_normal0003);
			bullCalm.addBitmap(3,R.drawable.bull_naranja_normal0004);
			bullCalm.addBitmap(4,R.drawable.bull_naranja_normal0005);
			bullCalm.addBitmap(5,R.drawable.bull_naranja_normal0006);
			bullCalm.addBitmap(6,R.drawable.bull_naranja_normal0007);
			bullCalm.addBitmap(7,R.drawable.bull_naranja_normal0008);
		}
		
		bullAngry = new SpriteAnimationManager(_context, _scaleFactorWidth, _scaleFactorHeight, 8, 1, true);

		if(colorToro==0) {
			bullAngry.addBitmap(0,R.drawable.toro_cabreado0001);
			bullAngry.addBitmap(1,R.drawable.toro_cabreado0002);
			bullAngry.addBitmap(2,R.drawable.toro_cabreado0003);
			bullAngry.addBitmap(3,R.drawable.toro_cabreado0004);
			bullAngry.addBitmap(4,R.drawable.toro_cabreado0005);
			bullAngry.addBitmap(5,R.drawable.toro_cabreado0006);
			bullAngry.addBitmap(6,R.drawable.toro_cabreado0007);
			bullAngry.addBitmap(7,R.drawable.toro_cabreado0008);
		}
		else if(colorToro==1) {
			bullAngry.addBitmap(0,R.drawable.bull_blanco_cabreado10001);
			bullAngry.addBitmap(1,R.drawable.bull_blanco_cabreado10002);
			bullAngry.addBitmap(2,R.drawable.bull_blanco_cabreado10003);
			bullAngry.addBitmap(3,R.drawable.bull_blanco_cabreado10004);
			bullAngry.addBitmap(4,R.drawable.bull_blanco_cabreado10005);
			bullAngry.addBitmap(5,R.drawable.bull_blanco_cabreado10006);
			bullAngry.addBitmap(6,R.drawable.bull_blanco_cabreado10007);
			bullAngry.addBitmap(7,R.drawable.bull_blanco_cabreado10008);
		}
		else if(colorToro==2) {
			bullAngry.addBitmap(0,R.drawable.bull_marron_cabreado10001);
			bullAngry.addBitmap(1,R.drawable.bull_marron_cabreado10002);
			bullAngry.addBitmap(2,R.drawable.bull_marron_cabreado10003);
			bullAngry.addBitmap(3,R.drawable.bull_marron_cabreado10004);
			bullAngry.addBitmap(4,R.drawable.bull_marron_cabreado10005);
			bullAngry.addBitmap(5,R.drawable.bull_marron_cabreado10006);
			bullAngry.addBitmap(6,R.drawable.bull_marron_cabreado10007);
			bullAngry.addBitmap(7,R.drawable.bull_marron_cabreado10008);
		}
		else {
			bullAngry.addBitmap(0,R.drawable.bull_naranja_cabreado10001);
			bullAngry.addBitmap(1,R.drawable.bull_naranja_cabreado10002);
			bullAngry.addBitmap(2,R.drawable.bull_naranja_cabreado10003);
			bullAngry.addBitmap(3,R.drawable.bull_naranja_cabreado10004);
			bullAngry.addBitmap(4,R.drawable.bull_naranja_cabreado10005);
			bullAngry.addBitmap(5,R.drawable.bull_naranja_cabreado10006);
			bullAngry.addBitmap(6,R.drawable.bull_naranja_cabreado10007);
			bullAngry.addBitmap(7,R.drawable.bull_naranja_cabreado10008);
		}

		bullFurious = new SpriteAnimationManager(_context, _scaleFactorWidth, _scaleFactorHeight, 8, 1, true);
			
		if(colorToro==0) {
			bullFurious.addBitmap(0,R.drawable.toro_encabronado0001);
			bullFurious.addBitmap(1,R.drawable.toro_encabronado0002);
			bullFurious.addBitmap(2,R.drawable.toro_encabronado0003);
			bullFurious.addBitmap(3,R.drawable.toro_encabronado0004);
			bullFurious.addBitmap(4,R.drawable.toro_encabronado0005);
			bullFurious.addBitmap(5,R.drawable.toro_encabronado0006);
			bullFurious.addBitmap(6,R.drawable.toro_encabronado0007);
			bullFurious.addBitmap(7,R.drawable.toro_encabronado0008);
		}
		else if(colorToro==1) {
			bullFurious.addBitmap(0,R.drawable.bull_blanco_cabreado20001);
			bullFurious.addBitmap(1,R.drawable.bull_blanco_cabreado20002);
			bullFurious.addBitmap(2,R.drawable.bull_blanco_cabreado20003);
			bullFurious.addBitmap(3,R.drawable.bull_blanco_cabreado20004);
			bullFurious.addBitmap(4,R.drawable.bull_blanco_cabreado20005);
			bullFurious.addBitmap(5,R.drawable.bull_blanco_cabreado20006);
			bullFurious.addBitmap(6,R.drawable.bull_blanco_cabreado20007);
			bullFurious.addBitmap(7,R.drawable.bull_blanco_cabreado20008);
		}
		else if(colorToro==2) {
			bullFurious.addBitmap(0,R.drawable.bull_marron_cabreado20001);
			bullFurious.addBitmap(1,R.drawable.bull_marron_cabreado20002);
			bullFurious.addBitmap(2,R.drawable.bull_marron_cabreado20003);
			bullFurious.addBitmap(3,R.drawable.bull_marron_cabreado20004);
			bullFurious.addBitmap(4,R.drawable.bull_marron_cabreado20005);
			bullFurious.addBitmap(5,R.drawable.bull_marron_cabreado20006);
			bullFurious.addBitmap(6,R.drawable.bull_marron_cabreado20007);
			bullFurious.addBitmap(7,R.drawable.bull_marron_cabreado20008);
		}
		else {
			bullFurious.addBitmap(0,R.drawable.bull_naranja_cabreado20001);
			bullFurious.addBitmap(1,R.drawable.bull_naranja_cabreado20002);
			bullFurious.addBitmap(2,R.drawable.bull_naranja_cabreado20003);
			bullFurious.addBitmap(3,R.drawable.bull_naranja_cabreado20004);
			bullFurious.addBitmap(4,R.drawable.bull_naranja_cabreado20005);
			bullFurious.addBitmap(5,R.drawable.bull_naranja_cabreado20006);
			bullFurious.addBitmap(6,R.drawable.bull_naranja_cabreado20007);
			bullFurious.addBitmap(7,R.drawable.bull_naranja_cabreado20008);
		}
		
		bull = bullCalm; // Construcción.
		
		angry = furious = false;
		timer = new Timer();
		incLevelTimer = new Timer();
		
		
		// Java's % keeps the sign of the dividend, so interval falls anywhere in -(n-1)..n-1 with
		// n = (int)(40*scaleFactorWidth). At scale 1.5, n is 60 and interval is -59..59 px.
		// scaleFactorWidth must be at least 0.025, or n is 0 and the division throws.
		interval = alea.nextInt()%(int)(40*scaleFactorWidth); // 40 de desfase por aleatorio
		// Overwrites the unscaled speed set above. Only this screen-scaled value is used for
		// movement.
		speed = MINSPEED*scaleFactorWidth;
		soundManager = _soundManager;
		// The 15 s automatic speed-up starts at construction. The bull itself stays stopped until
		// reinitBull schedules a start.
		incLevel();
	}
	
	/**
	 * Mueve al toro en la dirección de su bando
	 * @param _timeDelayed Tiempo de retardo entre fotogramas
	 */
	public void moveBull(long _timeDelayed) {
		// Actualizar toro
		if(side==1)
			bull.setX(0,bull.getPosition(0).left+(int)((speed*_timeDelayed)/1000)); // Modifica la coordenada X
		else if(side==0)
			bull.setX(0,bull.getPosition(0).left-(int)((speed*_timeDelayed)/1000));
		
		bull.nextSprite(0); // Siguiente foto
	}
	
	/**
	 * Establece la velocidad del toro
	 * @param _speed Nueva velocidad
	 */
	public void setSpeed(float _speed) {
		// The argument is in unscaled units, like MINSPEED. level is not changed here.
		speed = scaleFactorWidth*(_speed);
	}
	
	/**
	 * Obtiene la velocidad actual del toro.
	 */
	public float getSpeed() {
		return speed;
	}
	
	/**
	 * Obtiene el nivel de velocidad en el que se encuentra el toro
	 * @return int Nivel de velocidad
	 */
	public int getLevel() {
		return level;
	}
	
	/**
	 * Define el bando del toro
	 * @param _side Nuevo bando
	 */
	public void setSide(int _side) {
		side = _side;
		// Reflejar segun el bando seleccionado.
		if(side==0) {
			// Side 0 runs leftward, so every state's sprite set is drawn flipped.
			bullCalm.setMirrored(true);
			bullAngry.setMirrored(true);
			bullFurious.setMirrored(true);

		}
		else if(side==1) {
			bullCalm.setMirrored(false);
			bullAngry.setMirrored(false);
			bullFurious.setMirrored(false);
		}
	}
	
	/**
	 * Obtiene el bando actual del toro
	 */
	public int getSide() {
		return side;
	}
	
	// Define el ancho de la pantalla para calculo de posicion del toro
	public void setScreenWidth(int _screenWidth) {
		screenWidth = _screenWidth;
	}
	
	// Define el alto de la pantalla para calculo de posicion del toro
	public void setScreenHeight(int _screenHeight) {
		screenHeight = _screenHeight;
	}
	
	public void startPosition() {
		// Coloca el toro en el punto de salida.
		bullCalm.setY(0,screenHeight/2+(int)(70.0f*scaleFactorHeight));
			
		// Segun el bando cambia el rectangulo de su posicion
		if(side==0)
			bullCalm.setX(0,screenWidth);
		else if(side==1)
			bullCalm.setX(0,-(bull.getCurrentSprite(0).getWidth()));
	}
	
	// Indica si el toro está funcionando
	public boolean isRunning() {
		return runBull;
	}
	
	/**
	 * Obtiene el rectangulo donde está el toro.
	 * @return Rect Rectangulo actual del toro
	 */
	public Rect getPosition() {
		return bull.getPosition(0);
	}
	
	/**
	 * Coloca el toro en su posición inicial y en espera
	 */
	public void reinitBull() { // Pone el toro en su posición inicial y en espera o no
		
		// Cancels any pending restart so that only one task is ever waiting on this timer.
		if(task!=null) 
			task.cancel();
		
		// The task runs on the Timer thread, not on the thread that calls updateBull and draw.
		task = new TimerTask() {
				@Override
				public void run() {	
					// This must run before startPosition. startPosition places only bullCalm, and
					// the later states copy their position from it.
					changeBehaviour(eBullStatus.CALM);
					
					// A new random offset each lap, so the angry and furious thresholds in
					// updateBull move a little every time.
					interval = alea.nextInt() % (int)(40.0f*scaleFactorWidth);
					// Selección de bando. 0 para izquierda, 1 para derecha
					setSide((Math.abs(alea.nextInt()))%2);
					startPosition();			
					startBull();
					angry = furious = false;
				}
			};
			// Waits 0..1999 ms before the bull comes out again.
			timer.schedule(task, Math.abs(alea.nextLong()%2000));
	}
	
	private void incLevel() {
		
		if(incLevelTask!=null) {
			incLevelTask.cancel();
		}
		
		// Cada 15 segundos sube dos niveles de velocidad y se vuelve a programar
		incLevelTask = new TimerTask() {
			@Override
			public void run() {
				// The cap is checked before adding 2. After incSpeed leaves an odd level like 23,
				// this step can reach 25. The lock keeps incSpeed and decSpeed, on the game
				// thread, from losing this step.
				synchronized(Bull.this) {
					if(level<24){
						level++;
						level++;
						// Two levels equal one INCSPEED, matching incSpeed's half step per level.
						// Unchanged, speed is (300 + 20*level)*scaleFactorWidth.
						speed += INCSPEED*scaleFactorWidth;
					}
				}
				incLevel();
			}
		};
		// A TimerTask cannot be scheduled twice, so each run builds a new one and the chain
		// repeats every 15 s until destroy.
		incLevelTimer.schedule(incLevelTask, 15000);
	}
	
	public synchronized void incSpeed() {
		if(level<24){
			speed +=INCSPEED*scaleFactorWidth/2;
			level++;
		}
	}
	
	public synchronized void decSpeed() {
		// MINSPEED*scaleFactorWidth is the floor, so decSpeed never lowers the speed below the
		// starting value.
		if(speed>MINSPEED*scaleFactorWidth){
			speed -=INCSPEED*scaleFactorWidth/2;
			level--;
		}
	}
	
	/**
	 * Actualiza la lógica del toro
	 * @param _timeDelayed Tiempo de retardo
	 */
	public void updateBull(long _timeDelayed) { // Actualiza el toro	
		if (runBull) { // Si funciona el toro
			moveBull(_timeDelayed); // Actualiza su posición
		
			// The bull is fully off screen. Side 0 runs left and exits when right < 0; side 1 runs
			// right and exits when left > screenWidth.
			if((side==0 && bull.getPosition(0).right<0)||(side==1 && bull.getPosition(0).left>screenWidth)) {
				// Si La parte posterior del toro ya ha salido de la pantalla o se lo ha saltado
				stopBull(); // Paro el toro
				reinitBull(); // Pongo el toro en estado inicial
			}
			else { // Segun su vuelta y su bando hacia último punto, actualiza el foto del toro
				// Integer math multiplies before dividing. With a width of 800 and interval 0,
				// side 0 gets angry when left < 600 and furious when left < 500.
				if((side==0 && bull.getPosition(0).left<screenWidth*3/4 + interval)) {
					if(bull.getPosition(0).left<screenWidth*5/8 + interval) {
						if(angry&&!furious) { // Si ya está cabreado y no estaba furioso
							changeBehaviour(eBullStatus.FURIOUS);
							furious=true;
						}
					}
					else {
						if(!angry) {
							changeBehaviour(eBullStatus.ANGRY);
							angry=true;
						}
					}
				}
				else if((side==1 && bull.getPosition(0).right>screenWidth/4 + interval )) {
					if(bull.getPosition(0).right>screenWidth*3/8 + interval ) {
						if(angry&&!furious) { // Si ya está cabreado y no estaba furioso
							changeBehaviour(eBullStatus.FURIOUS);
							furious=true;
						}
					}
					else {
						if(!angry) {
							changeBehaviour(eBullStatus.ANGRY);
							angry=true;
						}
					}
				}
			}
		}
	}
	
	public void startBull() { // Pone el toro en marcha
		runBull = true;
	}
	
	public void stopBull() { // Para el toro
		runBull = false;
	}
	
	public eBullStatus getStatus() {
		return status;
	}
	
	/**
	 * Cambia el estado de comportamiento del toro
	 * @param _status Nuevo estado del toro
	 */
	public void changeBehaviour(eBullStatus _status) { // Cambia el comportamiento del toro
		switch(_status)
		{
			case CALM:
				status = eBullStatus.CALM;
				bull = bullCalm;
				break;
			case ANGRY:
				bullAngry.setX(0,bullCalm.getPosition(0).left);
				bullAngry.setY(0,bullCalm.getPosition(0).top);
				status = eBullStatus.ANGRY;
				bull = bullAngry;
				break;
			case FURIOUS:
				// The position is taken from bullAngry, so FURIOUS must follow ANGRY. updateBull
				// only allows that order through the angry&&!furious check.
				bullFurious.setX(0,bullAngry.getPosition(0).left);
				bullFurious.setY(0,bullAngry.getPosition(0).top);
				status = eBullStatus.FURIOUS;
				// The sound plays only on entering FURIOUS, which updateBull triggers once per
				// lap.
				soundManager.play(GameView.TOROSOUND);
				bull = bullFurious;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Dibuja al toro
	 * @param _canvas Lienzo donde se dibuja
	 * @param _paint Pincel para dibujar
	 */
	public void draw(Canvas _canvas, Paint _paint) {	
		if (runBull) {
			// Pincel donde aplicar modificaciones
			Matrix m = new Matrix();
			// A -1 x-scale flips around the origin, so translating by left + width first keeps the
			// flipped bitmap in the same rectangle.
			if (bull.isMirrored()) { // Si el toro está reflejado, se traslada el pincel, y se escala
				m.preTranslate((bull.getPosition(0).left) + bull.getCurrentSprite(0).getWidth(),bull.getPosition(0).top);
				m.preScale(-1, 1);
			} else {
				m.preTranslate(bull.getPosition(0).left,bull.getPosition(0).top);
			}
			// Lienzo, pincel y el sprite.
			_canvas.drawBitmap(bull.getCurrentSprite(0), m, _paint);
		}
	}
	
	public SpriteAnimationManager getSprite() {
		return bull;
	}
	
	/**
	 * Destruye los recursos relacionados con el toro
	 */
	public void destroy() {
		if(task!=null) {
			task.cancel();
		}
		
		// A cancelled Timer cannot schedule again, so this Bull cannot be restarted after destroy.
		timer.cancel();
		
		if(incLevelTask!=null) {
			incLevelTask.cancel();
		}

		incLevelTimer.cancel();
		
		// Frees all three sets, not only the current one, since each state keeps its own bitmaps.
		bullCalm.freeBitmaps();
		bullAngry.freeBitmaps();
		bullFurious.freeBitmaps();
	}
}
