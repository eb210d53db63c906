package com.garvitia.android.controller;

/**
 * ProfileSysActivity keeps a list of these; nothing calls a member.
 */
public class NavigationController {
}
