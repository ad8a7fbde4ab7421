/*
 * Gives each engine Android requests its own new RaindropEngine, built with this service.
 */
package com.jallezo.livewallpaper.raindrop;

import com.jallezo.gdxlw.GdxLwEngine;
import com.jallezo.gdxlw.GdxLwService;

/** The live wallpaper service that Android starts. */
public class RaindropService extends GdxLwService
{
	@Override
	public GdxLwEngine createListener() {
		return new RaindropEngine(this);
	}
}
