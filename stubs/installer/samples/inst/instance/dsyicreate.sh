#!/bin/sh
# Sync Server instance creation

export SETUP_TYPE=e_server
