/*
 * Empty implementation of IAppOnboardingController that adds no members of its own.
 */
package br.com.cyrerex.vod.contentManagement.controller;

public class AppOnboardingController implements IAppOnboardingController {

}
