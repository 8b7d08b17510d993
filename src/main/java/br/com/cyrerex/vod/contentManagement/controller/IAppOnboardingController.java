/*
 * Declares a controller contract with no methods or constants.
 */
package br.com.cyrerex.vod.contentManagement.controller;

public interface IAppOnboardingController {
}
