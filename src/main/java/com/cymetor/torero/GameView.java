/*
 * Runs a swipe-and-tap bullfighting game on a SurfaceView, with the game loop on a worker thread
 * whose life follows the surface callbacks. surfaceChanged sets the screen size and scale factors,
 * then starts the thread; surfaceDestroyed stops it and waits for it to end. The thread moves
 * through a state machine (READY, READYIDLE, START, STARTIDLE, BULLFIGHTING, RESULTS, ENDGAME),
 * and Timer tasks move it out of the two idle states. Touches on the UI thread either leave a
 * swipe in movimiento for the game thread to read and reset, or call click directly. The thread
 * sends results back as Bundles to a Handler that updates TextViews and finishes the activity.
 */
package com.cymetor.torero;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	// Constantes con los tamaños maximos de la pantalla
	private final int MAXSCREENWIDTH = 854;
	/**
	 * Reference screen size. The scale factors are the real size divided by these, so layout
	 * constants such as 60, 75 or 211 are in reference pixels. For example, a 1708-pixel-wide
	 * surface gives scaleFactorWidth 2.0.
	 */
	private final int MAXSCREENHEIGHT = 404;
	
	// Constantes con los numeros de sonidos almacenados
	static final int TOROSOUND = 0;
	/**
	 * These ids, 0 to 5, are the keys initSounds registers with SoundManager and that play uses;
	 * initSounds builds the manager with 6.
	 */
	static final int OLESOUND = 1;
	static final int APLAUSOSSOUND = 2;
	static final int ABUCHEOSOUND = 3;
	static final int PANCARTABIENSOUND = 4;
	static final int PANCARTAMALSOUND = 5;
	
	/**
	 * The Handler uses these views without a null check, so their setters must run before the
	 * thread sends a bundle with the matching key.
	 */
	private TextView scoreTextView;
	private TextView multiplierTextView;
	private TextView speedTextView;
	private Button okButton;
	/**
	 * Kept so the Handler can read R.string.level for the level label.
	 */
	Resources res;
	
	//////////////////////////////////////////////////////////////////
	//Game thread
	public GameViewThread thread;
	
	private Context context;
	
	private RecordsManagement rm;
	
	//Game logic
	private int score;
	/////////////////////////////////////////////////////////////////
	
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	/**
	 * Touch-down coordinates, compared on ACTION_UP to tell a tap from a swipe.
	 */
	float x = 0, y = 0;
	/**
	 * A swipe found on ACTION_UP waits here until the next BULLFIGHTING update reads it in
	 * updateBullfighter, which always resets it to NOMOVEMENT.
	 */
	private screenMovement movimiento = screenMovement.NOMOVEMENT;
	
	/**
	 * surfaceChanged sets these before starting the thread, and the thread's init methods and the
	 * capote-zone checks read them. The scale factors stay 0 until then.
	 */
	public int screenWidth = 1, screenHeight = 1;
	private float scaleFactorWidth, scaleFactorHeight;
	
	protected GameOverDialog god = null;
	
	/**
	 * Builds the first game thread; createGameThread also registers this view as the holder
	 * callback, so surfaceChanged runs later.
	 */
	public GameView(Context _context, AttributeSet _attrs) {
		// register our interest in hearing about changes to our surface
		super(_context, _attrs);
		
		context = _context;
		
		res = getResources(); 
		
		createGameThread();
	}
	
	public void surfaceChanged(SurfaceHolder _holder, int _format, int _width,
			int _height) {
		screenWidth = _width;
		screenHeight = _height;
		// With a 1280x720 surface, the factors are 1280/854 ≈ 1.499 and 720/404 ≈ 1.782.
		scaleFactorWidth = screenWidth / (float)MAXSCREENWIDTH;
		scaleFactorHeight = screenHeight / (float)MAXSCREENHEIGHT;
		
		// The flag only takes effect if it is set before the thread runs initSounds. A thread that
		// is already running has already picked its sound mode.
		boolean sound = ((Activity)context).getIntent().getExtras().getBoolean("soundEnabled");
		
		// A Thread can be started only once. After surfaceDestroyed has joined it, a fresh one is
		// built before start; a thread that is still running goes on.
		if(thread.getState() == Thread.State.TERMINATED) {
			createGameThread();
			
		}
		
		thread.setSoundEnabled(sound);
		
		// running must be true before start, or run skips its loop and goes straight to destroy().
		thread.setRunning(true);
		if(thread.getState() == Thread.State.NEW) {
			thread.start();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	/**
	 * Clears running and blocks until run has finished, including destroy(). An interrupted join
	 * is retried, so the thread is never left drawing on a surface that is going away.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		
		thread.setRunning(false);
		
		while(retry) {
			try {
				thread.join();
				retry = false;
			} catch(InterruptedException e) {}
		}
	}
	
    public void setScoreTextView(TextView _stv) {
    	scoreTextView = _stv;
    }
    
    public void setMultiplierTextView(TextView _ctv) {
    	multiplierTextView = _ctv;
    }
    
    public void setSpeedTextView(TextView _stv) {
    	speedTextView = _stv;
    }
    
    public void setGameOverDialog(GameOverDialog _god) {
    	god = _god;
    }
    
    /**
     * Reads the current thread's int score. After a new thread is built, it reports that thread's
     * score, which starts at 0.
     */
    public long getScore() {
    	return thread.score;
    }
	
	/**
	 * Each call adds this view as a callback again and builds a thread with fresh game state. The
	 * Handler is tied to the calling thread's looper, which for the constructor and surfaceChanged
	 * is the UI thread. Bundles that only carry other keys, such as "end", "speed" or
	 * "multiplier", change nothing here.
	 */
	private void createGameThread() {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		
		thread = new GameViewThread(holder, context, new Handler() {
			// handler de actualizar texto
			@Override
			public void handleMessage(Message m) {	
				if(m.getData().getString("score") != null) {
					scoreTextView.setText(m.getData().getString("score"));
				}
				// bannerBonus keeps at least one of num and den equal to 1, so the label is "x3"
				// for 3/1, ":2" for 1/2 and empty for 1/1.
				if(m.getData().getString("num") != null &&
				   m.getData().getString("den") != null) {
					Integer numerador = Integer.valueOf(m.getData().getString("num"));
					Integer denominador = Integer.valueOf(m.getData().getString("den"));
					if(numerador > 1) {
						multiplierTextView.setText("x" + m.getData().getString("num"));
					} else {
						if(denominador > 1) {
							multiplierTextView.setText(":" + m.getData().getString("den"));
						} else {
							multiplierTextView.setText("");
						}
					}
				}
				// The score string becomes the activity's result code, and the activity closes.
				if(m.getData().getString("results") != null) {
					((Activity) context).setResult(Integer.parseInt(m.getData().getString("results")));
					((Activity) context).finish();
				}
				if(m.getData().getString("level") != null) {
					speedTextView.setText(res.getText(R.string.level) + " " + m.getData().getString("level"));
				}
			}
		});
		thread.setName("GameThread");
	}

	/**
	 * DOWN is consumed (true) so that the UP for the same gesture arrives. Other actions,
	 * including MOVE, go to the superclass.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean bReturn = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			
			// Reset before calculaMov, so its NOMOVEMENT guard always passes here and a swipe that
			// was never consumed is dropped.
			movimiento = screenMovement.NOMOVEMENT;
			
			// A tap is movement under 20 reference pixels on both axes. For example, with
			// scaleFactorWidth 1.5, the horizontal limit is 30 pixels.
			if(Math.abs(x - event.getX()) < 20 * scaleFactorWidth &&
			   Math.abs(y - event.getY()) < 20 * scaleFactorHeight) {
				thread.click(event.getX(), event.getY());
			} else {
				calculaMov(x - event.getX(), y - event.getY());
			}
			
			mode = NONE;

			break;
		default:
			bReturn = super.onTouchEvent(event);
		}

		return bReturn;
	}


	/**
	 * The deltas are start minus end, so a positive _dx means the finger moved left. Horizontal
	 * wins when |dx| > |dy|. An exact tie, or a move of 60 reference px or less, leaves no
	 * movement.
	 */
	private void calculaMov(float _dx, float _dy) {
		if(movimiento == screenMovement.NOMOVEMENT) {
			// Example at scale 1: a start-minus-end dx of -100 and dy of 30 gives MOVERIGHT, while
			// dx 40 and dy 90 gives MOVEDOWN. The vertical threshold is also multiplied by
			// scaleFactorWidth.
			if(_dx > 60 * scaleFactorWidth && Math.abs(_dx) - Math.abs(_dy) > 0) {
				movimiento = screenMovement.MOVELEFT; 
			} else if(_dx < -60 * scaleFactorWidth && Math.abs(_dx) - Math.abs(_dy) > 0) {
				movimiento = screenMovement.MOVERIGHT;
			} else if(_dy < -60 * scaleFactorWidth && Math.abs(_dx) - Math.abs(_dy) < 0) {
				movimiento = screenMovement.MOVEUP;
			} else if(_dy > 60 * scaleFactorWidth && Math.abs(_dx) - Math.abs(_dy) < 0) {
				movimiento = screenMovement.MOVEDOWN;
			}
		}
	}
	
	/**
	 * Returning false for BACK and HOME passes those keys on to the activity; every other key is
	 * consumed here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return false;
		}
		
		return true;
	}
    
    @Override
   	public boolean onKeyUp(int keyCode, KeyEvent msg) { 	
  		if(keyCode == KeyEvent.KEYCODE_BACK) {
  			((Activity) context).setResult(Activity.RESULT_OK);
  		}
    	
  		return true;
    }
	
	/**
	 * Game loop thread. run builds the bull, bullfighter, banners, graphics and sounds, then loops
	 * on bStatus until running is false. In BULLFIGHTING it calls update and doDraw about every 33
	 * ms. The two Timers switch bStatus and the bullfighter's status from their own threads.
	 * checkCaping, updateScore and bannerBonus are synchronized on this thread object; bannerBonus
	 * is also reached from the UI thread through click.
	 */
	class GameViewThread extends Thread {

		static final float velocidad = 40;
		
		// Variables propias del surface
		private SurfaceHolder surfaceHolder;
		private Handler handler;
		
		private Banner banners;
		private Bull bull;
		private Bullfighter bullfighter;
		private LifeManager life;
		
		private bullfightStatus bStatus;
		
		private Bitmap ruedo;
		private Bitmap ready;
		private Bitmap start;
		
		/**
		 * Drives READY to START and START to BULLFIGHTING. A cancelled Timer can't schedule again,
		 * so each new thread makes its own.
		 */
		private TimerTask task = null;
		private Timer timer = null;
		
		/**
		 * Puts the bullfighter back into ESPERA 500 ms after he is scared.
		 */
		private TimerTask bullfighterTask = null;
		private Timer bullfighterTimer = null;
		
		private boolean started;
		
		private Paint tPaint = new Paint();
		private long tiempoPasado = 0;
		/**
		 * Written by the UI thread in surfaceDestroyed and read by the loop, hence volatile.
		 */
		private volatile boolean running = false;
		private Context context;
		
		private SoundManager soundManager;
		
		/**
		 * Counts consecutive PERFECT results; BAD, LIFEDOWN and a late capote reset it to 0.
		 */
		private int capingNumber; //Contador de capotes perfectos para la animacion
		////////////////////////////////////////////////////////////
		//Game logic
		private float multiplier;
		private int score;
		private int previousScore;
		
		/**
		 * True while the bull isn't charging. The first zone evaluation of a charge clears it, so
		 * each charge scores at most one PERFECT.
		 */
		private boolean firstCaping; //Controla si es la primera vez que capea en una embestida
		
		/**
		 * The score fraction numerador/denominador. Both stay between 1 and 10, and at least one
		 * of them is 1.
		 */
		private float denominador;
		private float numerador;
		
		private int upPoints;
		private int addedPoints;
		
		private Typeface typefaceNumbers;
		private Typeface typefaceText;
		////////////////////////////////////////////////////////////
		
		private boolean soundEnabled;

		public GameViewThread(SurfaceHolder _surfaceHolder, Context _context,
				Handler _handler) {
			surfaceHolder = _surfaceHolder;
			context = _context;
			handler = _handler;

			capingNumber = 0;
			multiplier = 1.0f;
			score = 0;
			// Set to -1, which no clamped score equals, so the first updateScore always sends the
			// score, even 0.
			previousScore = -1;
			firstCaping = true;
			
			denominador = 1.0f;
			numerador = 1.0f;
			
			upPoints = 0;
			addedPoints = 0;

			// Obtenemos el tiempo en milisegundos para detectar lag de ejecucion
			tiempoPasado = System.currentTimeMillis();

			timer = new Timer();
			bullfighterTimer = new Timer();
			
			typefaceNumbers = Typeface.createFromAsset(context.getAssets(), "numbersfont.ttf");
			typefaceText = Typeface.createFromAsset(context.getAssets(), "textfont.ttf");
		}

		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			 
			// initSounds runs first because initBull and initBanners receive soundManager.
			// initGraphics creates life, which doDraw and update need.
			initSounds();		
			
			initBull(1);
			initBullfighter();
			initBanners();
			initGraphics();
			
			bStatus = bullfightStatus.READY;
			

			while(running) {
				Canvas c = null;

				try {
					// Maquina de estados
					switch (bStatus) {
					// READY schedules the switch once and moves straight to READYIDLE, which
					// redraws until the timer sets START 1000 ms later.
					case READY: // Texto de ready
						task = new TimerTask() {
							public void run() {
								bStatus = bullfightStatus.START;
							}
						};
						timer.schedule(task, 1000);

						bStatus = bullfightStatus.READYIDLE;

						break;
					case START: // Texto de start
						if(task != null) {
							task.cancel();
						}
						task = new TimerTask() {
							public void run() {
								bStatus = bullfightStatus.BULLFIGHTING;
								// Resetting the clock here keeps the two-second intro out of the
								// first elapsed time passed to update.
								tiempoPasado = System.currentTimeMillis();
							}
						};
						timer.schedule(task, 1000);

						bStatus = bullfightStatus.STARTIDLE;

						break;
					// Sends the score to the activity, then clears running so the loop ends and
					// destroy runs.
					case RESULTS: // Cuando se acaba la partida

						banners.destroy();
						showResults();

						bStatus = bullfightStatus.ENDGAME;
						running = false;

						break;
					case READYIDLE: // Tiempo que se queda el mensaje Ready pintado por pantalla
					case STARTIDLE: // Tiempo que se queda el mensaje Start pintado por pantalla
						c = surfaceHolder.lockCanvas(null);
						synchronized (surfaceHolder) {
							doDraw(c);
						}
						break;
					case BULLFIGHTING: // Mientras se la partida se esta ejecutando
						long tiempoActual = System.currentTimeMillis();
						// Obtenemos cuanto tiempo ha pasado desde que se pinto la
						// ultima iteracion
						long transcurrido = tiempoActual - tiempoPasado;

						// Limits updates to one per more than 33 ms, about 30 per second. The
						// elapsed time goes to update so the bull's motion follows real time.
						if (transcurrido > 33) {
							c = surfaceHolder.lockCanvas(null);

							// //////////////////////////////////////////////////
							// Cuerpo del juego
							update(transcurrido);
							// //////////////////////////////////////////////////

							synchronized (surfaceHolder) {
								doDraw(c);
							}

							tiempoPasado = tiempoActual;
						}

						break;
					case ENDGAME:
						
						break;
					}

				} catch (InterruptedException ie) {
					ie.printStackTrace();
				} finally {
					// Posting in finally keeps the canvas from staying locked when update throws.
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}

				}
			}
			
			destroy();
		}

		/**
		 * Inicializa el toro
		 * @param _level Nivel del toro
		 */
		public void initBull(int _level) {
			// Built from the current scale factors and screen size, so this must run after
			// surfaceChanged has set them.
			bull = new Bull(context, scaleFactorWidth, scaleFactorHeight, soundManager);
			bull.setScreenWidth(screenWidth);
			bull.setScreenHeight(screenHeight);
			bull.reinitBull();
		}

		/**
		 * Inicializa el torero
		 */
		public void initBullfighter() {
			bullfighter = new Bullfighter(context, scaleFactorWidth, scaleFactorHeight);
			bullfighter.setScreenWidth(screenWidth);
			bullfighter.setScreenHeight(screenHeight);
			bullfighter.setBullfighter();
		}
		
		/**
		 * Inicializa las pancartas
		 */
		private void initBanners() {
			banners = new Banner(context, scaleFactorWidth, scaleFactorHeight, soundManager);
			for(int i = 0 ; i < 4 ; i++){
				Rect position = new Rect();
				// Four banners 211 reference pixels apart. At scale 1.5, the left edges are 16,
				// 333, 649 and 966.
				position.left=(int)((i * 211 + 11) * scaleFactorWidth);
				position.top=(int)(100 * scaleFactorHeight);
				banners.setPosition( i, position );
			}
		}
		
		/**
		 * Carga todos los graficos comunes del juego
		 */
		public void initGraphics() {
			//Creamos el bitmap de la arena del toro
			ruedo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ruedo);
			
			Matrix m = new Matrix(); 
			// Stretches the arena to exactly fill the surface; the two axes scale separately, so
			// its aspect ratio can change.
			m.setScale((float) screenWidth / ruedo.getWidth(), (float) screenHeight / ruedo.getHeight());
			
			ruedo = Bitmap.createBitmap(ruedo, 0, 0, ruedo.getWidth(), ruedo.getHeight(), m, false); 

			//Creamos los bitmaps de ready y start
			ready = BitmapFactory.decodeResource(context.getResources(), R.drawable.ready);
			start = BitmapFactory.decodeResource(context.getResources(), R.drawable.start);
			
			life = new LifeManager(context, scaleFactorWidth, scaleFactorHeight);
		}
		
		/**
		 * Inicializa los sonidos del juego 
		 */
		public void initSounds() {
			soundManager = new SoundManager(context, 6);

			soundManager.addSound(TOROSOUND, R.raw.toro);
			soundManager.addSound(OLESOUND, R.raw.ole1);
			soundManager.addSound(ABUCHEOSOUND, R.raw.abucheo1);
			soundManager.addSound(APLAUSOSSOUND, R.raw.aplausos);
			soundManager.addSound(PANCARTABIENSOUND, R.raw.pancartabien);
			soundManager.addSound(PANCARTAMALSOUND, R.raw.pancartamal);
			
			// soundEnabled comes from setSoundEnabled, called in surfaceChanged before start.
			if(soundEnabled) {
				soundManager.sound();
			} else {
				soundManager.notSound();
			}
		}
		
		/**
		 * Envia la puntuacion a la sentencia result
		 * para mandarla a la activity que llamo la partida
		 */
		public void showResults() {
			Bundle bundle = new Bundle();
			
			// The Handler turns this into the activity result code and finishes the activity.
			bundle.putString("results", Integer.toString(score));
			
			send(bundle);
		}

		/**
		 * Libera los recursos del juego. 
		 */
		public void destroy() {
			if(task != null) {
				task.cancel();
			}
			if(bullfighterTask != null) {
				bullfighterTask.cancel();
			}
			
			bullfighterTimer.cancel();
			
			ruedo.recycle();
			
			banners.destroy();
			bull.destroy();
						
			timer.cancel();

			soundManager.destroy();
			
			Bundle bundle = new Bundle();
			bundle.putString("end", "FIN");
			send(bundle);
		}
		
		/**
		 * Pinta todos los elementos por pantalla
		 * @param _canvas Canvas propio del surface donde pintamos
		 */
		public void doDraw(Canvas _canvas) {

			// The full-screen arena is drawn first, so each frame covers the last; READY, START,
			// RESULTS and ENDGAME show only this.
			_canvas.drawBitmap(ruedo, 0, 0, tPaint);
			
			switch (bStatus) {
			case READY:
				break;
			case START:
				break;
			case RESULTS:
				break;
			case ENDGAME:
				break;
			case READYIDLE:
				tPaint.setTypeface(typefaceText);
				tPaint.setARGB(255, 192, 0, 0);
				tPaint.setTextSize(120 * scaleFactorWidth);
				// Text is placed from the center in reference pixels. At width 854 and scale 1, x
				// is 427 - 205 = 222.
				_canvas.drawText("READY",screenWidth / 2 - 205 * scaleFactorWidth, screenHeight / 2 - 75 * scaleFactorHeight, tPaint);
				bullfighter.drawBullfighter(_canvas, tPaint);
				bullfighter.drawBullfighterArm(_canvas, tPaint);
				break;
			case STARTIDLE:
				tPaint.setTypeface(typefaceText);
				tPaint.setARGB(255, 192, 0, 0);
				tPaint.setTextSize(120 * scaleFactorWidth);
				_canvas.drawText("START",screenWidth / 2 - 205 * scaleFactorWidth, screenHeight / 2 - 75 * scaleFactorHeight, tPaint);
				bullfighter.drawBullfighter(_canvas, tPaint);
				bullfighter.drawBullfighterArm(_canvas, tPaint);
				break;
			case BULLFIGHTING:
				synchronized (surfaceHolder) {	
					// Drawing order sets the layering: hearts, banners, bullfighter body, bull,
					// then the arm over the bull.
					life.draw(_canvas, tPaint);
					
					for(int i = 0 ; i < 4 ; i++) {
						banners.draw(_canvas, tPaint, i);
					}
					
					bullfighter.drawBullfighter(_canvas, tPaint);
					bull.draw(_canvas, tPaint);
					bullfighter.drawBullfighterArm(_canvas, tPaint);

					// Gained points stay visible while the bullfighter is in CAPOTAZOIDLE. Lost
					// points rise 10 reference pixels per frame until 70, so at scale 1 they show
					// for 7 frames (0 to 60).
					if((addedPoints > 0 && bullfighter.getStatus() == bullfighterStatus.CAPOTAZOIDLE) || 
					   (addedPoints < 0 && upPoints < 70 * scaleFactorHeight)) {
						tPaint.setTypeface(typefaceNumbers);
						tPaint.setARGB(255, 192, 0, 0);
						tPaint.setTextSize(25);
						_canvas.drawText( Integer.toString(addedPoints), bullfighter.getPosition().left + 120 * scaleFactorWidth,bullfighter.getPosition().top - upPoints, tPaint);
						upPoints += 10 * scaleFactorHeight;
					} else {
						upPoints = 0;
						addedPoints = 0;
					}
				}
				break;
			}
		}

		/**
		 * Actualiza todos los elementos
		 * @param _timeDelayed Tiempo que ha pasado desde la ultima actualizacion
		 */
		public void update(long _timeDelayed) throws InterruptedException {
			
			// Order per frame: move the bull, post the level, apply the pending swipe, judge the
			// capote, score it, then refresh banner data.
			bull.updateBull(_timeDelayed);
			
			updateLevelText();			
			
			updateBullfighter();

			//Comprobamos si el toro se encuentra en zona de capoteo
			eCheckMovement caping = checkCaping();
			
			if(caping == eCheckMovement.PERFECT) {
				soundManager.play(OLESOUND);
						
				capingNumber++;
			} else if(caping == eCheckMovement.BAD || caping == eCheckMovement.LIFEDOWN){
				soundManager.play(ABUCHEOSOUND);
				capingNumber = 0;
				// LIFEDOWN without protection resets the fraction to 1/1. With protection, it uses
				// up the protection instead, and checkCaping has already skipped the lost heart.
				if(caping == eCheckMovement.LIFEDOWN) {
					if (!bullfighter.isProtected()) {
						denominador = 1.0f;
						numerador = 1.0f;
					} else {
						bullfighter.disableProtection();
					}
				}
				
				// Sent after any BAD or LIFEDOWN so the multiplier label matches the fraction.
				Bundle bundle = new Bundle();
				bundle.putString("num", Integer.toString((int)numerador));
				bundle.putString("den", Integer.toString((int)denominador));
				
				send(bundle);
			}
			
			updateScore(caping);
			
			updateBanners();
			
			if(!life.isAlive()) {
				soundManager.play(APLAUSOSSOUND);
				bStatus = bullfightStatus.RESULTS;
				// Holds the loop 1500 ms before it reaches RESULTS; a join in surfaceDestroyed
				// waits through this.
				sleep(1500);
			}
		}
		
		/**
		 * Comprueba si el toro ha entrado a la zona de validar capotes y si se ha llevado a cabo
		 * el capoteo del mismo. 
		 * @return Resultado del capoteo
		 */
		public synchronized eCheckMovement checkCaping() {
							
			// Comprobamos si el toro se encuentra en la zona de capoteo
			if(bull.isRunning()) {				
				// The band edge is 75 reference pixels from the center. At width 854 and scale 1,
				// that is 352 for side 0 and 502 for side 1. In the band with a CAPOTAZO, the
				// result is PERFECT only for a FURIOUS bull on the first evaluation with matching
				// sides. A first evaluation with sides that differ returns NOEVALUATION and keeps
				// firstCaping true.
				if((bull.getSide() == 0 && bull.getPosition().left > (screenWidth / 2 - (int)(75 * scaleFactorWidth))) || 
				   (bull.getSide() == 1 && bull.getPosition().right < (screenWidth / 2 + (int)(75 * scaleFactorWidth)))) {
					if(bullfighter.getStatus() == bullfighterStatus.CAPOTAZO) {
						bullfighter.setStatus(bullfighterStatus.CAPOTAZOIDLE);
						
						if(bull.getStatus() == eBullStatus.FURIOUS) {
							if(firstCaping) {
								if(bull.getSide() == bullfighter.getSide()) {
									firstCaping = false;
									return eCheckMovement.PERFECT;
								}
							} else {
								return eCheckMovement.BAD;
							}
						} else { // el toro no esta furioso
							return eCheckMovement.BAD;
						}
					}
				} else { 
					// Strictly outside the band, a first evaluation scares the bullfighter and,
					// unless he is protected, costs a heart. Later, a CAPOTAZO here is BAD. An
					// edge exactly equal to the boundary matches neither test.
					if((bull.getSide() == 0 && bull.getPosition().left < (screenWidth / 2 - (int)(75 * scaleFactorWidth))) ||
					   (bull.getSide() == 1 && bull.getPosition().right > (screenWidth / 2 + (int)(75 * scaleFactorWidth)))) {
						if(firstCaping) {
							bullfighter.setStatus(bullfighterStatus.ESPANTAO);
							if(!bullfighter.isProtected()) {
								life.subHeart();
							}
							firstCaping = false;
							
							return eCheckMovement.LIFEDOWN;
						} else { 
							if(bullfighter.getStatus() == bullfighterStatus.CAPOTAZO) {
								capingNumber = 0;
								bullfighter.setStatus(bullfighterStatus.CAPOTAZOIDLE);
								return eCheckMovement.BAD;
							}
						}
					}
				}
			} else { // El toro no esta embistiendo
				firstCaping = true;
			}
			
			return eCheckMovement.NOEVALUATION;
		}
		

		public void updateBullfighter() {

			// ////////////////////////////////////////////////////////////////////////
			// proceso de actualizacion del torero, necesita del movimiento
			// hecho por el usuario
			// ////////////////////////////////////////////////////////////////////////
			if (bullfighter.getStatus() == bullfighterStatus.ESPERA) {
				if (movimiento == screenMovement.MOVERIGHT) {
					bullfighter.setBullfighterRight();
					
				} else if (movimiento == screenMovement.MOVELEFT) {
					bullfighter.setBullfighterLeft();
				} else if (movimiento == screenMovement.MOVEDOWN){
					bullfighter.setStatus(bullfighterStatus.CAPOTAZO);
				}
			} else if (bullfighter.getStatus() == bullfighterStatus.ESPANTAO) {
				
				// Cancelling the earlier task stops an older return to ESPERA from firing early.
				// Switching to ESPANTAOIDLE right away schedules the return only once.
				if(bullfighterTask != null) {
					bullfighterTask.cancel();
				}
				
				// Vuelve a la espera tras 500 ms
				bullfighterTask = new TimerTask() {
					public void run() {
						bullfighter.setStatus(bullfighterStatus.ESPERA);
					}
				};
				bullfighterTimer.schedule(bullfighterTask, 500);
				bullfighter.setStatus(bullfighterStatus.ESPANTAOIDLE);
			}
			movimiento = screenMovement.NOMOVEMENT;
		}

		/**
		 * Somete a la cola del handler la velocidad del toro
		 */
		public void updateSpeedText() {
			Bundle bundle = new Bundle();
			
			// The Handler has no branch for "speed".
			bundle.putString("speed", Float.toString(bull.getSpeed()));
			
			Message msg = handler.obtainMessage();
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		
		/**
		 * Somete a la cola del handler el nivel del toro
		 */
		public void updateLevelText() {
			Bundle bundle = new Bundle();
			
			// Sent on every update, so the UI thread gets a level message each frame.
			bundle.putString("level", Integer.toString(bull.getLevel()));
			
			Message msg = handler.obtainMessage();
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		/**
		 * Actualiza la puntuacion dependiendo del resultado del capote
		 * @param _move Resultado del capote
		 */
		public synchronized void updateScore(eCheckMovement _move) {
			
			switch(_move) {
			case PERFECT: 
				// Example: level 3 with 2/1 gives 2*2*160/1 = 640; level 1 with 1/3 gives
				// 2*1*120/3 = 80. NOEVALUATION and LIFEDOWN leave the score alone.
				addedPoints = (int)(2 * numerador * (100 + bull.getLevel() * 20) / denominador);
				score += addedPoints;
				break;
			case BAD:
				addedPoints = -20;
				score -= 20;
				multiplier = 1.0f;
				break;
			}
			
			// Comprobamos si ha cambiado la puntuacion para actualizar el handler
			if(score < 0) score = 0;
			if(score != previousScore) {
				Bundle bundle = new Bundle();
				
				bundle.putString("score", Integer.toString(score));
				bundle.putString("multiplier", Float.toString(multiplier));
				
				send(bundle);
				previousScore = score;
			}
		}
				
		public void updateBanners() {
			// Each frame passes the banners the current speed, fraction and heart count.
			banners.setBullSpeed(bull.getSpeed());
			banners.setDenominador(denominador);
			banners.setNumerador(numerador);
			
			banners.setLifes(life.getNumHearts());
		}
		
		public void click(float _x, float _y) {
			if(bStatus == bullfightStatus.BULLFIGHTING) {
				Rect point = new Rect();
				// A 10x10 pixel box centered on the tap is tested against all four banners. This
				// runs on the UI thread.
				point.left = (int)(_x - 5);
				point.top = (int)(_y - 5);
				point.right = point.left + 10;
				point.bottom = point.top + 10;
				
				for(int i = 0 ; i < 4 ; i++) {
					eBannerContent content = banners.isPushed(i, point);
					bannerBonus(content);
		    	}
			}
		}
		
		/**
		 * synchronized so changes made from the UI thread can't interleave with checkCaping or
		 * updateScore on the game thread.
		 */
		public synchronized void bannerBonus(eBannerContent _bonus) {
			switch(_bonus) {
			case LIVEUP:
				life.addHeart();
				break;
			case LIVEDOWN:
				life.subHeart();
				break;
			case SPEEDUP:
				bull.incSpeed();
				break;
			case SPEEDDOWN:
				bull.decSpeed();
				break;
			case PROTECTION:
				bullfighter.enableProtection();
				break;
			case MULTIPLIER:
				// Raises the fraction one step, so 1/3 becomes 1/2 and 1/1 becomes 2/1. DIVIDER
				// does the reverse. Either way, one side stays 1.
				if(denominador == 1.0f) {
					numerador += 1.0f;
				} else {
					denominador -= 1.0f;
				}
				
				break;
			case DIVIDER:
				if(numerador == 1.0f) {
					denominador += 1.0f;
				} else {
					numerador -= 1.0f;
				}
				
				break;
			case SCOREUP500:
				score += 500;
				break;
			case SCOREDOWN500:
				score -= 500;
				break;
			case SCOREUP1000:
				score += 1000;
				break;
			case SCOREDOWN1000:
				score -= 1000;
				break;
			case SCOREUP2000:
				score += 2000;
				break;
			case SCOREDOWN2000:
				score -= 2000;
				break;
			}
			
			// The cap keeps both at 10. For example, MULTIPLIER on 10/1 would give 11 and is set
			// back to 10.
			if(numerador <= 0.0f) {
				numerador = 1.0f;
			} else if(numerador > 10.0f) {
				numerador = 10.0f;
			}
			
			if(denominador <= 0.0f) {
				denominador = 1.0f;
			} else if(denominador > 10.0f) {
				denominador = 10.0f;
			}
			
			if(_bonus == eBannerContent.MULTIPLIER || _bonus == eBannerContent.DIVIDER) {
				Bundle bundle = new Bundle();
				
				bundle.putString("num", Integer.toString((int)numerador));
				bundle.putString("den", Integer.toString((int)denominador));
				
				send(bundle);
			}
		}

		public void setSurfaceSize(int _width, int _height) {
			// synchronized to make sure these all change atomically
			synchronized (surfaceHolder) {
				screenWidth = _width;
				screenHeight = _height;
			}
		}

		public void setRunning(boolean _run) {
			// Cleared by surfaceDestroyed from the UI thread, and by run itself at RESULTS.
			running = _run;
		}
		
		public boolean isRunning() {
			return running;
		}
		
		public void setSoundEnabled(boolean soundEnabled) {
			this.soundEnabled = soundEnabled;
		}
	
		public void send(Bundle _bundle) {
			// Posts to the Handler, whose handleMessage runs on the looper it was created on.
			Message msg = handler.obtainMessage();
			msg.setData(_bundle);
			handler.sendMessage(msg);
		}
	}
}
