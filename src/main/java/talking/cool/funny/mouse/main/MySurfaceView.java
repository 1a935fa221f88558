/*
 * Sets up and drives the main pet screen: the constructor loads a texture atlas for the background
 * and buttons, registers named sounds, builds one frame-by-frame FileAnimation per clip, and hands
 * a SurfaceRenderer holding all of them to the inherited render loop. Touches are routed in
 * onTouchDown to the photo button, the pet's body regions, the action buttons and the menu
 * buttons. Each pet reaction first stops every clip and sound through stopAnimation, then starts
 * one clip and records its number in mStatus. mStatus, mHash and the static FileAnimation.mCurrent
 * together name the frame file on screen, which the photo button passes on. isFirstComing decides
 * which touches react.
 */
package talking.cool.funny.mouse.main;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Random;

import talking.cool.funny.mouse.CandroidSurfaceView;
import talking.cool.funny.mouse.background.Background;
import talking.cool.funny.mouse.background.FixedBackground;
import talking.cool.funny.mouse.background.MultibleBackground;
import talking.cool.funny.mouse.game.GameActivity;
import talking.cool.funny.mouse.renderable.FileAnimation;
import talking.cool.funny.mouse.renderable.Sprite;
import talking.cool.funny.mouse.renderer.SurfaceRenderer;
import talking.cool.funny.mouse.sound.SFXManager;
import talking.cool.funny.mouse.texture.Texture;
import talking.cool.funny.mouse.texture.TextureAtlas;
import talking.cool.funny.mouse.texture.TextureManager;

public class MySurfaceView extends CandroidSurfaceView {

	/**
	 * Maps a clip number to a String.format pattern for that clip's frame files. The numbers are
	 * the same values stored in mStatus, 0 to 15. It is filled by initMap and read only by the
	 * photo branch of onTouchDown.
	 */
	public HashMap mHash = new HashMap();
	
	/**
	 * Starts true, so the constructor's block runs once and plays the prologue. onTouchDown
	 * handles pet and menu touches only while it is true, and the game button clears it.
	 */
	public boolean isFirstComing = true;
	
	/**
	 * Holds every clip, every button Sprite and the background. It is created first in the
	 * constructor and handed to setRendererAndStart at its end.
	 */
	private SurfaceRenderer spriteRenderer;

	FixedBackground bluescreen;

	/**
	 * Wraps bluescreen as its only layer; this is the background given to the renderer.
	 */
	MultibleBackground allinone;

	private Texture blueBackground;

	private Texture btnAction1;
	/**
	 * Each button Sprite is created in addButton at a screen-dependent position, and its
	 * pointOnSprite test decides which branch of onTouchDown runs.
	 */
	private Sprite btnAction1_spt;
	
	private Texture btnAction2;
	private Sprite btnAction2_spt;
	
	private Texture btnAction3;
	private Sprite btnAction3_spt;
	
	private Texture btnAction4;
	private Sprite btnAction4_spt;
	
	private Texture btnAction5;
	private Sprite btnAction5_spt;
	
	private Texture btnActiontip;
	private Sprite btnActionTip_spt;
	
	private Texture btnGame;
	private Sprite btnGame_spt;

	private Texture btnPhoto;
	private Sprite btnPhoto_spt;
	
	private Texture btnMore;
	private Sprite btnMore_spt;

	/**
	 * Screen size passed in by the caller. Every button position and every animation size is
	 * computed from its widthPixels and heightPixels.
	 */
	public DisplayMetrics dismetric;

	/**
	 * Each clip is built and stopped in loadAnimation; when a clip is started, its mHash key is
	 * written to mStatus.
	 */
	FileAnimation petAni_prologue;// 开始动作 的动画
	//idles
	public FileAnimation petAni_idle1;// 动画
	FileAnimation petAni_idle2;// 动画
	FileAnimation petAni_idle3;// 动画
	
	FileAnimation petAni_left;// 点击左脚 的动画
	FileAnimation petAni_right;// 点击右脚 的动画

	FileAnimation petAni_laugh;// 点击肚子 的动画
	FileAnimation petAni_head;// 点击头 的动画

	FileAnimation petAni_trunl;//向左转
	FileAnimation petAni_trunr;//向右转
	
	FileAnimation petAni_action1;// 点击1 的动画
	FileAnimation petAni_action2;// 点击2 的动画
	FileAnimation petAni_action3;// 点击3 的动画
	FileAnimation petAni_action4;// 点击4 的动画
	FileAnimation petAni_action5;// 点击5 的动画

	public FileAnimation petAni_listen;// 倾听 的动画
	public FileAnimation petAni_speak;// 说话 的动画

	// 当前播放动画的编号，即 mHash 中对应帧文件名格式的键
	public int mStatus;

	/**
	 * The hosting activity. It is used to start other activities, stop recording, build the rate
	 * dialog and construct the clips.
	 */
	MainActivity mcontext;

	/**
	 * Frame count for the action1 clip. Each IMG_ value is set in loadAnimation and sizes the
	 * matching Texture array, so these stay zero until that method runs.
	 */
	int IMG_ACTION1;
	Texture[] petTexture_action1;

	int IMG_ACTION2;
	Texture[] petTexture_action2;

	int IMG_ACTION3;
	Texture[] petTexture_action3;

	int IMG_ACTION4;
	Texture[] petTexture_action4;

	int IMG_ACTION5;
	Texture[] petTexture_action5;

	int IMG_IDLE1;
	Texture[] petTexture_idle1;
	int IMG_IDLE2;
	Texture[] petTexture_idle2;
	int IMG_IDLE3;
	Texture[] petTexture_idle3;
	
	int IMG_PROLOGUE;
	Texture[] petTexture_prologue;
	
	int IMG_LEFT;
	Texture[] petTexture_left;
	
	int IMG_RIGHT;
	Texture[] petTexture_right;
	
	int IMG_LAUGH;
	Texture[] petTexture_laugh;
	
	int IMG_HEAD;
	Texture[] petTexture_head;
	
	int IMG_TRUNL;
	Texture[] petTexture_trunl;
	
	int IMG_TRUNR;
	Texture[] petTexture_trunr;
	
	int IMG_LISTEN;
	Texture[] petTexture_listen;
	
	int IMG_SPEAK;
	Texture[] petTexture_speak;

	/**
	 * Maps a touch point to a numbered body region. onTouchDown plays the head clip for 1, the
	 * belly clip for 2 and the two feet clips for 3 and 4.
	 */
	private PointingStick ps;

	public MySurfaceView(Context context, DisplayMetrics dismetric) {
		super(context, dismetric);

		// The cast requires the view to be created by a MainActivity; any other Context throws
		// ClassCastException here.
		mcontext = (MainActivity) context;

		this.dismetric = dismetric;
		spriteRenderer = new SurfaceRenderer();

		// Collects the background and button textures so TextureManager.load can load them
		// together before any Sprite or background uses them.
		TextureAtlas ta = new TextureAtlas();

		blueBackground = new Texture("drawable/bg.jpg");
		ta.addTexture(blueBackground);

		btnAction1 = new Texture("drawable/btn_act1_normal.png");
		ta.addTexture(btnAction1);

		btnAction2 = new Texture("drawable/btn_act2_normal.png");
		ta.addTexture(btnAction2);

		btnAction3 = new Texture("drawable/btn_act3_normal.png");
		ta.addTexture(btnAction3);

		btnAction4 = new Texture("drawable/btn_act4_normal.png");
		ta.addTexture(btnAction4);

		btnAction5 = new Texture("drawable/btn_act5_normal.png");
		ta.addTexture(btnAction5);

		btnActiontip = new Texture("drawable/btn_tip_normal.png");
		ta.addTexture(btnActiontip);
		
		btnGame = new Texture("drawable/game.png");
		ta.addTexture(btnGame);

		btnPhoto = new Texture("drawable/camera.png");
		ta.addTexture(btnPhoto);
		
		btnMore = new Texture("drawable/more.png");
		ta.addTexture(btnMore);
		
		TextureManager.load(context, ta);

		// loadSound must run before loadAnimation, because loadAnimation copies the sfx reference
		// into each clip. In the other order the clips would receive a null manager.
		loadSound();
		loadAnimation();

		bluescreen = new FixedBackground(blueBackground, this.dismetric);

		ps = new PointingStick(this.dismetric);

		Background bArray[] = { bluescreen };
		allinone = new MultibleBackground(bArray);

		// Built once here and only shown later by the tip button.
		rDialog = new RateDialog(mcontext);
		
		// Every clip is registered once, while stopped, so later touches only start and stop clips
		// and never add renderables.
		spriteRenderer.addRenderable(petAni_action1);
		spriteRenderer.addRenderable(petAni_action2);
		spriteRenderer.addRenderable(petAni_action3);
		spriteRenderer.addRenderable(petAni_action4);
		spriteRenderer.addRenderable(petAni_action5);
		
		spriteRenderer.addRenderable(petAni_prologue);
		spriteRenderer.addRenderable(petAni_laugh);
		spriteRenderer.addRenderable(petAni_left);
		spriteRenderer.addRenderable(petAni_head);
		spriteRenderer.addRenderable(petAni_right);
		
		spriteRenderer.addRenderable(petAni_trunr);
		spriteRenderer.addRenderable(petAni_trunl);
		spriteRenderer.addRenderable(petAni_listen);
		spriteRenderer.addRenderable(petAni_speak);
		
		spriteRenderer.addRenderable(petAni_idle1);
		spriteRenderer.addRenderable(petAni_idle2);
		spriteRenderer.addRenderable(petAni_idle3);
		
		// Buttons are added after all the animations, so their Sprites follow the clips in the
		// renderer's list.
		addButton();

		// mHash is filled before the render loop is started by setRendererAndStart.
		initMap();
		
		spriteRenderer.setBackground(allinone);
		setRendererAndStart(spriteRenderer);
		
		// isFirstComing still holds its initial true here, so this block always runs: the prologue
		// starts and mStatus becomes its key, 12.
		if(isFirstComing)
		{
			isFirstComing=false;
			petAni_prologue.start();
			
			mStatus = 12;
		}
	}

	/**
	 * Places the nine button Sprites in one of three layouts chosen by GameUtil.bitmpScaleY: below
	 * 1, exactly 1, or above 1. The middle test passes only when the first failed and the
	 * difference is zero. Actions 1 to 3 form a left column, and action 4, action 5 and the tip
	 * button form a right column, both measured up from the screen bottom. Photo sits at the top
	 * left, game at the top right, and more just below game.
	 */
	private void addButton() {

		if (GameUtil.bitmpScaleY - 1 < 0) {
			// Example: with heightPixels 800 and bitmpScaleY 0.8, action1 lands at y 800 - 240 =
			// 560. With widthPixels 480 and bitmpScaleX 0.75, the right column sits at x 480 -
			// 67.5, truncated to 412.
			btnAction1_spt = new Sprite(btnAction1, (int) (GameUtil.bitmpScaleX * 5.0f),
					(int) (dismetric.heightPixels - 300 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction1_spt);

			btnAction2_spt = new Sprite(btnAction2, (int) (GameUtil.bitmpScaleX * 5.0f),
					(int) (dismetric.heightPixels - 215 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction2_spt);

			btnAction3_spt = new Sprite(btnAction3, (int) (GameUtil.bitmpScaleX * 5.0f),
					(int) (dismetric.heightPixels - 130 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction3_spt);

			btnAction4_spt = new Sprite(btnAction4, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 90.0f),
					(int) (dismetric.heightPixels - 300 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction4_spt);

			btnAction5_spt = new Sprite(btnAction5, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 90.0f),
					(int) (dismetric.heightPixels - 215 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction5_spt);

			btnActionTip_spt = new Sprite(btnActiontip, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 90.0f),
					(int) (dismetric.heightPixels - 130 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnActionTip_spt);

			btnMore_spt = new Sprite(btnMore, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 90.0f),
					(int) (GameUtil.bitmpScaleY * 90.0f));
			spriteRenderer.addRenderable(btnMore_spt);
			
			btnGame_spt = new Sprite(btnGame, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 90.0f),
					(int) (GameUtil.bitmpScaleY * 5.0f));
			spriteRenderer.addRenderable(btnGame_spt);
			
			btnPhoto_spt = new Sprite(btnPhoto, (int) (GameUtil.bitmpScaleX * 5.0f), (int) (GameUtil.bitmpScaleY * 5.0f));
			spriteRenderer.addRenderable(btnPhoto_spt);

		}
		else if (GameUtil.bitmpScaleY - 1 <= 0){
			btnAction1_spt = new Sprite(btnAction1, (int) (GameUtil.bitmpScaleX * 10.0f),
					(int) (dismetric.heightPixels - 240 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction1_spt);

			btnAction2_spt = new Sprite(btnAction2, (int) (GameUtil.bitmpScaleX * 10.0f),
					(int) (dismetric.heightPixels - 170 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction2_spt);

			btnAction3_spt = new Sprite(btnAction3, (int) (GameUtil.bitmpScaleX * 10.0f),
					(int) (dismetric.heightPixels - 100 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction3_spt);

			btnAction4_spt = new Sprite(btnAction4, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 70.0f),
					(int) (dismetric.heightPixels - 240 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction4_spt);

			btnAction5_spt = new Sprite(btnAction5, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 70.0f),
					(int) (dismetric.heightPixels - 170 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction5_spt);

			btnActionTip_spt = new Sprite(btnActiontip, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 70.0f),
					(int) (dismetric.heightPixels - 100 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnActionTip_spt);

			btnMore_spt = new Sprite(btnMore, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 70.0f),
					(int) (80.0f * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnMore_spt);
			
			btnGame_spt = new Sprite(btnGame, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 70.0f),
					(int) (GameUtil.bitmpScaleY * 10.0f));
			spriteRenderer.addRenderable(btnGame_spt);
			
			btnPhoto_spt = new Sprite(btnPhoto, (int) (GameUtil.bitmpScaleX * 10.0f), (int) (15.0f * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnPhoto_spt);
			
		}
		else{
			btnAction1_spt = new Sprite(btnAction1, (int) (GameUtil.bitmpScaleX * 10.0f),
					(int) (dismetric.heightPixels - 240 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction1_spt);

			btnAction2_spt = new Sprite(btnAction2, (int) (GameUtil.bitmpScaleX * 10.0f),
					(int) (dismetric.heightPixels - 170 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction2_spt);

			btnAction3_spt = new Sprite(btnAction3, (int) (GameUtil.bitmpScaleX * 10.0f),
					(int) (dismetric.heightPixels - 100 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction3_spt);

			btnAction4_spt = new Sprite(btnAction4, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 55.0f),
					(int) (dismetric.heightPixels - 240 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction4_spt);

			btnAction5_spt = new Sprite(btnAction5, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 55.0f),
					(int) (dismetric.heightPixels - 170 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction5_spt);

			btnActionTip_spt = new Sprite(btnActiontip, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 55.0f),
					(int) (dismetric.heightPixels - 100 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnActionTip_spt);

			btnMore_spt = new Sprite(btnMore, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 55.0f),
					(int) (65.0f * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnMore_spt);
			
			btnGame_spt = new Sprite(btnGame, (int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 55.0f),
					(int) (15.0f * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnGame_spt);
			
			btnPhoto_spt = new Sprite(btnPhoto, (int) (GameUtil.bitmpScaleX * 10.0f), (int) (15.0f * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnPhoto_spt);
		}
	}
	
	/**
	 * Each pattern takes one integer, the frame index, padded to three digits by %03d. For
	 * example, status 7 with frame 5 gives animation/action1/action1_005.png. Key 15 has no
	 * specifier, so String.format ignores the extra argument and always returns the single idle3
	 * file. The keys cover every value this class assigns to mStatus.
	 */
	private void initMap()
	{
		mHash.put(13, "animation/speak/speak_%03d.png");
		
		mHash.put(12, "animation/prologue/prologue_%03d.png");
		mHash.put(1, "animation/turnl/turnleft_%03d.png");
		mHash.put(2, "animation/turnr/turnright_%03d.png");
		mHash.put(3, "animation/head/touchhead_%03d.png");
		mHash.put(4, "animation/belly/touchbelly_%03d.png");
		mHash.put(5, "animation/feet/touchfeet1_%03d.png");
		mHash.put(6, "animation/feet2/touchfeet2_%03d.png");
		mHash.put(7, "animation/action1/action1_%03d.png");
		mHash.put(8, "animation/action2/action2_%03d.png");
		mHash.put(9, "animation/action3/action3_%03d.png");
		mHash.put(10,"animation/action4/action4_%03d.png");
		mHash.put(11,"animation/action5/action5_%03d.png");
		mHash.put(0, "animation/idle1/idle1_%03d.png");
		mHash.put(14,"animation/idle2/idle2_%03d.png");
		mHash.put(15,"animation/idle3/idle3.png");
		
	}
	
	/**
	 * Builds each clip the same way. An array sized by the clip's IMG_ count is filled with one
	 * Texture per frame path, with indexes 0 to count minus one; for example, action1's 80 frames
	 * run from action1_000 to action1_079. A FileAnimation is then made with the screen size, the
	 * same 80 argument and this view, and stopped at once so nothing plays until something starts
	 * it.
	 */
	private void loadAnimation(){
		
		IMG_ACTION1 = 80;
		petTexture_action1 = new Texture[IMG_ACTION1];
		for (int i = 0; i < IMG_ACTION1; i++) {
			petTexture_action1[i] = new Texture(
					String.format("animation/action1/action1_%03d.png", i));
		}

		petAni_action1 = new FileAnimation(mcontext, petTexture_action1, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action1.stop();
		petAni_action1.sfx = sfx;
		// Each soundlist value must be a name registered in loadSound, since it is the shared sfx
		// manager that holds the sounds.
		petAni_action1.soundlist.put("2", "ACTION1");
		
		
		IMG_ACTION2 = 87;
		petTexture_action2 = new Texture[IMG_ACTION2];
		for (int i = 0; i < IMG_ACTION2; i++) {
			petTexture_action2[i] = new Texture(
					String.format("animation/action2/action2_%03d.png", i));
		}

		petAni_action2 = new FileAnimation(mcontext, petTexture_action2, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action2.stop();
		petAni_action2.sfx = sfx;
		petAni_action2.soundlist.put("1", "ACTION2");
		// A clip can hold several soundlist entries, here keyed "1" and "32", each pairing a
		// number written as a string with its own registered sound.
		petAni_action2.soundlist.put("32", "ACTION2_32");
		
		IMG_ACTION3 = 107;
		petTexture_action3 = new Texture[IMG_ACTION3];
		for (int i = 0; i < IMG_ACTION3; i++) {
			petTexture_action3[i] = new Texture(
					String.format("animation/action3/action3_%03d.png", i));
		}

		petAni_action3 = new FileAnimation(mcontext, petTexture_action3, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action3.stop();
		petAni_action3.sfx = sfx;
		petAni_action3.soundlist.put("3", "ACTION3");
		petAni_action3.soundlist.put("40", "ACTION3_40");
		
		IMG_ACTION4 = 50;
		petTexture_action4 = new Texture[IMG_ACTION4];
		for (int i = 0; i < IMG_ACTION4; i++) {
			petTexture_action4[i] = new Texture(
					String.format("animation/action4/action4_%03d.png", i));
		}

		petAni_action4 = new FileAnimation(mcontext, petTexture_action4, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action4.stop();
		petAni_action4.sfx = sfx;
		petAni_action4.soundlist.put("1", "ACTION4");
		
		IMG_ACTION5 = 79;
		petTexture_action5 = new Texture[IMG_ACTION5];
		for (int i = 0; i < IMG_ACTION5; i++) {
			petTexture_action5[i] = new Texture(
					String.format("animation/action5/action5_%03d.png", i));
		}

		petAni_action5 = new FileAnimation(mcontext, petTexture_action5, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action5.stop();
		petAni_action5.sfx = sfx;
		petAni_action5.soundlist.put("14", "ACTION5");
		
		IMG_IDLE1 = 44;
		petTexture_idle1 = new Texture[IMG_IDLE1];
		for (int i = 0; i < IMG_IDLE1; i++) {
			petTexture_idle1[i] = new Texture(
					String.format("animation/idle1/idle1_%03d.png", i));
		}

		// Idle clips get neither sfx nor soundlist entries, so they play without sound, and
		// stopAnimation stops no sound for them.
		petAni_idle1 = new FileAnimation(mcontext, petTexture_idle1, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_idle1.stop();
		
		
		IMG_IDLE2 = 40;
		petTexture_idle2 = new Texture[IMG_IDLE2];
		for (int i = 0; i < IMG_IDLE2; i++) {
			petTexture_idle2[i] = new Texture(
					String.format("animation/idle2/idle2_%03d.png", i));
		}

		petAni_idle2 = new FileAnimation(mcontext, petTexture_idle2, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_idle2.stop();
		
		// This idle has a single frame with no index in its file name, as mHash names it for status 15.
		IMG_IDLE3 = 1;
		petTexture_idle3 = new Texture[IMG_IDLE3];
		
		petTexture_idle3[0] = new Texture("animation/idle3/idle3.png");


		petAni_idle3 = new FileAnimation(mcontext, petTexture_idle3, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_idle3.stop();
		
		IMG_PROLOGUE = 30;
		petTexture_prologue = new Texture[IMG_PROLOGUE];
		for (int i = 0; i < IMG_PROLOGUE; i++) {
			petTexture_prologue[i] = new Texture(
					String.format("animation/prologue/prologue_%03d.png", i));
		}

		petAni_prologue = new FileAnimation(mcontext, petTexture_prologue, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_prologue.stop();
		petAni_prologue.sfx = sfx;
		petAni_prologue.soundlist.put("2", "PROLOGUE");
		
		IMG_LEFT = 42;
		petTexture_left = new Texture[IMG_LEFT];
		for (int i = 0; i < IMG_LEFT; i++) {
			petTexture_left[i] = new Texture(
					String.format("animation/feet/touchfeet1_%03d.png", i));
		}

		petAni_left = new FileAnimation(mcontext, petTexture_left, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_left.stop();
		petAni_left.sfx = sfx;
		petAni_left.soundlist.put("8", "LEFT");
		
		IMG_RIGHT = 19;
		petTexture_right = new Texture[IMG_RIGHT];
		for (int i = 0; i < IMG_RIGHT; i++) {
			petTexture_right[i] = new Texture(
					String.format("animation/feet2/touchfeet2_%03d.png", i));
		}

		petAni_right = new FileAnimation(mcontext, petTexture_right, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_right.stop();
		petAni_right.sfx = sfx;
		petAni_right.soundlist.put("2", "RIGHT");
		
		IMG_HEAD = 52;
		petTexture_head = new Texture[IMG_HEAD];
		for (int i = 0; i < IMG_HEAD; i++) {
			petTexture_head[i] = new Texture(
					String.format("animation/head/touchhead_%03d.png", i));
		}

		petAni_head = new FileAnimation(mcontext, petTexture_head, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_head.stop();
		petAni_head.sfx = sfx;
		petAni_head.soundlist.put("10", "HEAD");
		
		IMG_LAUGH = 72;
		petTexture_laugh = new Texture[IMG_LAUGH];
		for (int i = 0; i < IMG_LAUGH; i++) {
			petTexture_laugh[i] = new Texture(
					String.format("animation/belly/touchbelly_%03d.png", i));
		}

		petAni_laugh= new FileAnimation(mcontext, petTexture_laugh, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_laugh.stop();
		petAni_laugh.sfx = sfx;
		petAni_laugh.soundlist.put("2", "LAUGH");
		
		IMG_TRUNL = 8;
		petTexture_trunl = new Texture[IMG_TRUNL];
		for (int i = 0; i < IMG_TRUNL; i++) {
			petTexture_trunl[i] = new Texture(
					String.format("animation/turnr/turnright_%03d.png", i));
		}

		petAni_trunl= new FileAnimation(mcontext, petTexture_trunl, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_trunl.stop();
		petAni_trunl.sfx = sfx;
		petAni_trunl.soundlist.put("0", "TURNL");
		
		
		IMG_TRUNR = 10;
		petTexture_trunr = new Texture[IMG_TRUNR];
		for (int i = 0; i < IMG_TRUNR; i++) {
			petTexture_trunr[i] = new Texture(
					String.format("animation/turnl/turnleft_%03d.png", i));
		}

		petAni_trunr= new FileAnimation(mcontext, petTexture_trunr, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_trunr.stop();
		petAni_trunr.sfx = sfx;
		petAni_trunr.soundlist.put("0", "TURNR");
		
		
		IMG_LISTEN = 1;
		petTexture_listen = new Texture[IMG_LISTEN];
		
		petTexture_listen[0] = new Texture("animation/listen/listen.png");


		petAni_listen = new FileAnimation(mcontext, petTexture_listen, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_listen.stop();
		// Listen and speak are set to repeat and have no sound. onTouchDown never starts them;
		// they are public for use outside this class.
		petAni_listen.setRepeat();
		
		
		
		IMG_SPEAK = 20;
		petTexture_speak = new Texture[IMG_SPEAK];
		for (int i = 0; i < IMG_SPEAK; i++) {
			petTexture_speak[i] = new Texture(
					String.format("animation/speak/speak_%03d.png", i));
		}

		petAni_speak = new FileAnimation(mcontext, petTexture_speak, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_speak.stop();
		petAni_speak.setRepeat();
	}
	
	/**
	 * Registers each sound under a name. The same names appear in the clips' soundlist values and
	 * in stopAnimation, so a new sound has to be added in all three places.
	 */
	private void loadSound(){
		
		sfx = new SFXManager(mcontext);
		sfx.addSound("PROLOGUE", "sounds/prologue.ogg");
		sfx.addSound("ACTION1", "sounds/action1.ogg");
		sfx.addSound("ACTION2", "sounds/action2.ogg");
		sfx.addSound("ACTION2_32", "sounds/action2_32.ogg");
		sfx.addSound("ACTION3", "sounds/action3.ogg");
		sfx.addSound("ACTION3_40", "sounds/action3_40.ogg");
		sfx.addSound("ACTION4", "sounds/action4.ogg");
		sfx.addSound("ACTION5", "sounds/action5.ogg");
		sfx.addSound("LEFT", "sounds/leftfoot.ogg");
		sfx.addSound("RIGHT", "sounds/rightfoot.ogg");
		sfx.addSound("HEAD", "sounds/head.ogg");
		sfx.addSound("LAUGH", "sounds/laugh.ogg");
		sfx.addSound("TURNL", "sounds/turnl.ogg");
		sfx.addSound("TURNR", "sounds/turnr.ogg");
		
	}
	/**
	 * Created once in loadSound and shared by every clip that plays sound.
	 */
	private SFXManager sfx;
	
	/**
	 * Last frame path built by the photo button. If mStatus has no entry from 0 to 15, it keeps
	 * its earlier value, which is null at first.
	 */
	private String fileName;

	@Override
	public void onTouchDown(int x, int y, int pointer) {
		// The constructor and the game button clear isFirstComing before the prologue plays, and
		// FileAnimation sets it again when a clip ends. Until then only the photo button reacts.
		if(!isFirstComing)
		{
			// Sets the background thread's stop flag and stops recording. It then turns the
			// current clip number and frame index into a path and passes it to PopActivity as
			// "bmpValue". The same branch appears in the other case, so the photo button works
			// whatever isFirstComing holds.
			if (btnPhoto_spt.pointOnSprite(x, y)) {
				gThread.setStopFlag();
				mcontext.stopRecord();
				
				// The loop picks only the key equal to mStatus. For example, mStatus 8 with
				// FileAnimation.mCurrent 32 gives animation/action2/action2_032.png. mCurrent is
				// static, so one value is shared by all clips.
				for(int i = 0;i<16;i++)
				{
					if(i==mStatus)
					{
						fileName = String.format((String)mHash.get(i), FileAnimation.mCurrent);
					}
				}
				
				Intent i = new Intent(mcontext, PopActivity.class);  
				i.putExtra("bmpValue", fileName);  
		        mcontext.startActivity(i);  
			}
		}
		else
		{
			if (btnPhoto_spt.pointOnSprite(x, y)) {
				gThread.setStopFlag();
				mcontext.stopRecord();
				
				for(int i = 0;i<16;i++)
				{
					if(i==mStatus)
					{
						fileName = String.format((String)mHash.get(i), FileAnimation.mCurrent);
					}
				}
				
				Intent i = new Intent(mcontext, PopActivity.class);  
				i.putExtra("bmpValue", fileName);  
		        mcontext.startActivity(i);  
			}
			else if (ps.touchLocale(x, y)==1) {//点击效果
				// Every reaction follows the same order. stopAnimation runs first, so the previous
				// clip and its sounds end. The new clip then starts, its mHash key goes into
				// mStatus, and the thread flag and recording are stopped.
				stopAnimation();
				petAni_head.start();// 开始播放
				mStatus = 3;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (ps.touchLocale(x, y)==2) {
				stopAnimation();
				petAni_laugh.start();// 开始播放
				mStatus = 4;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (ps.touchLocale(x, y)==3) {
				stopAnimation();
				petAni_left.start();// 开始播放
				mStatus = 5;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (ps.touchLocale(x, y)==4) {
				stopAnimation();
				petAni_right.start();// 开始播放
				mStatus = 6;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction1_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action1.start();// 开始播放
				mStatus = 7;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction2_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action2.start();// 开始播放
				mStatus = 8;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction3_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action3.start();// 开始播放
				mStatus = 9;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction4_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action4.start();// 开始播放
				mStatus = 10;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction5_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action5.start();// 开始播放
				mStatus = 11;
				gThread.setStopFlag();
				mcontext.stopRecord();
			}else if (btnGame_spt.pointOnSprite(x, y)){
				// Clearing isFirstComing means that, back from the game, only the photo button
				// reacts until the flag is set again. mStatus becomes 12, the prologue key, though
				// no clip is started here.
				isFirstComing=false;
				gThread.setStopFlag();
				mcontext.stopRecord();
				Intent i = new Intent(mcontext, GameActivity.class);  
		        mcontext.startActivity(i);  
				mStatus = 12;
			}
			
			else if (btnActionTip_spt.pointOnSprite(x, y))
				{
					// Unlike the other branches, the rate dialog leaves the thread's stop flag
					// alone and only stops recording.
					mcontext.stopRecord();
					rDialog.show();
					
				}
			else if (btnMore_spt.pointOnSprite(x, y))
				{
					gThread.setStopFlag();
					mcontext.stopRecord();
					Intent i = new Intent(mcontext, DialogActivity.class);  
			        mcontext.startActivity(i);  
				}
		}
		
		// Always forwarded to the superclass, whichever branch handled the touch.
		super.onTouchDown(x, y, pointer);
	}
	
	private Random generator = new Random();// 随机数，用于 idle动画 的随机播放

	/**
	 * Returns true about once in d calls. nextInt can be negative, but Java's remainder is still
	 * zero exactly for multiples of d. run(1) is always true, and a d of zero throws
	 * ArithmeticException.
	 */
	public boolean run(int d) {// 产生一定概率 的 函数
		return (generator.nextInt() % d) == 0;
	}
	
	private RateDialog rDialog;

	/**
	 * Chooses an idle clip through chained draws: idle3 with chance 1/4, idle2 with 3/4 × 1/3 =
	 * 1/4, and idle1 with the remaining 1/2, since run(1) never fails. It starts the chosen clip
	 * and sets mStatus without calling stopAnimation first.
	 */
	public void runIdleAction(){
		if (run(4)) {//1 /4概率
			petAni_idle3.start();
			mStatus = 15;

		} else if (run(3)) {//1 /3概率
			petAni_idle2.start();
			mStatus = 14;

		} else if (run(1)) {//1 /1概率
			petAni_idle1.start();
			mStatus = 0;

		}
	}
	
	public void setReRender(){
		spriteRenderer.setReRender();
	}
	
	//点击第二次的时候，停止第一次的声音
	public void stopAnimation(){
		Log.e("aaa", "stopAnimation ++++++++++++++++++++++++++++++++++ ");
        // Stops all seventeen clips and every sound name registered in loadSound, so each touch
        // reaction starts from silence. A new clip or sound has to be added here as well.
        petAni_action1.stop();
        sfx.stop("ACTION1");
        
        petAni_action2.stop();
        sfx.stop("ACTION2"); 
        sfx.stop("ACTION2_32");
        
        petAni_action3.stop();
        sfx.stop("ACTION3"); 
        sfx.stop("ACTION3_40"); 
        
        petAni_action4.stop();
        sfx.stop("ACTION4"); 
        
        petAni_action5.stop();
        sfx.stop("ACTION5"); 
        
        petAni_idle1.stop();
        petAni_idle2.stop();
        petAni_idle3.stop();
        
        
        petAni_prologue.stop();
        sfx.stop("PROLOGUE");
        
        petAni_left.stop();
        sfx.stop("LEFT");
        
        petAni_right.stop();
        sfx.stop("RIGHT");
        
        petAni_head.stop();
        sfx.stop("HEAD");
        
        petAni_laugh.stop();
        sfx.stop("LAUGH");
        
        petAni_trunl.stop();
        sfx.stop("TURNL");
        petAni_trunr.stop();
        sfx.stop("TURNR");
        
        petAni_listen.stop();	
        petAni_speak.stop();	
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		super.surfaceChanged(holder, format, width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		// A new GameBackGroundThread is made each time the surface is created, and its stop flag
		// is set right after start. gThread is assigned only here, so the touch handlers rely on
		// the surface existing before a touch arrives.
		gThread = new GameBackGroundThread(this);
		gThread.start();
		gThread.setStopFlag();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		
		// Stops every clip and sound before the inherited onDestroy, then sets the thread's stop
		// flag and stops recording, the same pair of calls the touch handlers use.
		stopAnimation();
        onDestroy();
		gThread.setStopFlag();
		mcontext.stopRecord();
	}
	
	/**
	 * Created in surfaceCreated. The touch handlers and surfaceDestroyed only ever call
	 * setStopFlag on it.
	 */
	public GameBackGroundThread gThread;

}
